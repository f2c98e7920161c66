/*
 * Click handler that passes the owning call-info panel's caller login and display name to its
 * listener's onVideoCall.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushCallInfoSecondClickListener implements View.OnClickListener {

	final PushCallInfoContent owner;
	
	PushCallInfoSecondClickListener(PushCallInfoContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onVideoCall(owner.callerLogin, owner.callerDisplayName);
	}
}
