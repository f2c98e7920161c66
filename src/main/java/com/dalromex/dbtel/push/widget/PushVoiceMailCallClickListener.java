/*
 * Click handler that passes the voicemail panel's stored login and address to the listener's
 * onCall.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushVoiceMailCallClickListener implements View.OnClickListener {

	final PushVoiceMailContent owner;
	
	PushVoiceMailCallClickListener(PushVoiceMailContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onCall(owner.login,owner.address);
	}
}
