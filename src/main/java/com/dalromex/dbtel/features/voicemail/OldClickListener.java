/*
 * Opens VoicemailList with type 2, which lists only messages whose messageType is 2, the old ones,
 * and sets that screen's title and empty text.
 */
package com.dalromex.dbtel.features.voicemail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.Logger;

class OldClickListener implements View.OnClickListener {
	final MainVoicemailActivity activity;
	
	OldClickListener(MainVoicemailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Old messages clicked");
		final Context context = activity.getApplicationContext();
		final Intent intent = new Intent(context, VoicemailList.class);
		intent.putExtra("type", 2);
		activity.startActivity(intent);
	}
}
