/*
 * Popup menu item handler that opens the voicemail screen with an int "type" extra of 0 and then
 * asks the activity to dismiss the popup it holds.
 */
package com.dalromex.dbtel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.dbtel.features.voicemail.MainVoicemailActivity;

class VoicemailClickListener implements View.OnClickListener {
	final DialerTabsActivity activity;
	final PopupWindow window;

	VoicemailClickListener(final DialerTabsActivity activity,
			final PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		Context context = activity.getApplicationContext();
		Intent intent = new Intent(context, MainVoicemailActivity.class);
		// The value under "type" is read by the voicemail screen; this handler always sends 0.
		intent.putExtra("type", 0);
		activity.startActivity(intent);
		activity.dismissPopup(window);
	}

}
