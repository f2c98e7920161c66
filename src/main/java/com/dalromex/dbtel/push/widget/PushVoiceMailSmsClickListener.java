/*
 * Click handler that passes the voicemail panel's stored login and address to the listener's
 * onSms.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushVoiceMailSmsClickListener implements View.OnClickListener {

	final PushVoiceMailContent owner;
	
	PushVoiceMailSmsClickListener(PushVoiceMailContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onSms(owner.login,owner.address);
	}
}
