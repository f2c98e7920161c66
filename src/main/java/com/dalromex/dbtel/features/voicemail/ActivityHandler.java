package com.dalromex.dbtel.features.voicemail;

import android.os.Handler;
import android.os.Message;

/**
 * Simple handler class used for updating the UI responsively handling messages
 * sent from individual components.
 */
class ActivityHandler extends Handler {
	final MainVoicemailActivity activity;

	ActivityHandler(MainVoicemailActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.updateCounts();
			break;
		}

		super.handleMessage(msg);
	}
}
