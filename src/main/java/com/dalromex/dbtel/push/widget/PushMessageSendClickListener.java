/*
 * On click, calls the listener's onAction with the message count, the contact display name and the
 * caller login, in that order.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushMessageSendClickListener implements View.OnClickListener {

	final PushMessageContent owner;
	
	PushMessageSendClickListener(PushMessageContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onAction(owner.messageCount, owner.contactDisplayName, owner.callerLogin);
	}
}
