/*
 * Opens VoicemailList with type 4, which lists unheard and heard messages (types 0 and 1) and
 * marks the unheard ones heard on opening.
 */
package com.dalromex.dbtel.features.voicemail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.Logger;

class NewUnheardClickListener implements View.OnClickListener {
	final MainVoicemailActivity activity;
	
	NewUnheardClickListener(MainVoicemailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("New/Unheard messages clicked");
		final Context context = activity.getApplicationContext();
		final Intent intent = new Intent(context, VoicemailList.class);
		intent.putExtra("type", 4);

		activity.startActivity(intent);
	}
}
