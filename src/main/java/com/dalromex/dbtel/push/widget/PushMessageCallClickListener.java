/*
 * Click handler that passes the message panel's caller login and contact display name to the
 * listener's onCall.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushMessageCallClickListener implements View.OnClickListener {

	final PushMessageContent owner;
	
	PushMessageCallClickListener(PushMessageContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onCall(owner.callerLogin, owner.contactDisplayName);
	}
}
