/*
 * Click handler that passes the owning call-info panel's caller login and display name to its
 * listener's onCall.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushCallInfoFirstClickListener implements View.OnClickListener {

	final PushCallInfoContent owner;
	
	PushCallInfoFirstClickListener(PushCallInfoContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onCall(owner.callerLogin, owner.callerDisplayName);
	}
}
