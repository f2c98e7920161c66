/*
 * Broadcast receiver that reacts to storage being ejected or mounted by changing fields of its
 * AudioRecordActivity and redrawing its controls; other actions are ignored.
 */
package com.dalromex.dbtel.features.attachment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.R;

/**
 * Watches the storage the recording is written to: when it is ejected the recording stops and the
 * sample, now unreachable, is dropped; when it is mounted again the screen is brought up to date.
 */
class SdCardReceiver extends BroadcastReceiver {

	final AudioRecordActivity activity;

	SdCardReceiver(AudioRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
			activity.recorder.stop();
			// clear stops again, deletes the sample file and resets its length, so no sample
			// points at unreachable storage.
			activity.recorder.clear();
			activity.errorMessage = context.getResources().getString(R.string.insert_sd_card);
			activity.updateControls();
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			// Mounting only removes the message; the dropped sample is not restored.
			activity.errorMessage = null;
			activity.updateControls();
		}
	}
}
