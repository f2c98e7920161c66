/*
 * Click handler that passes the message panel's caller login and contact display name to the
 * listener's onSms.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushMessageSmsClickListener implements View.OnClickListener {

	final PushMessageContent owner;
	
	PushMessageSmsClickListener(PushMessageContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onSms(owner.callerLogin, owner.contactDisplayName);
	}
}
