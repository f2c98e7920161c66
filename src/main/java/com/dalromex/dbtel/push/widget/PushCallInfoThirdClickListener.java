/*
 * Click handler that passes the owning call-info panel's caller login and display name to its
 * listener's onSmsClick.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushCallInfoThirdClickListener implements View.OnClickListener {

	final PushCallInfoContent owner;
	
	PushCallInfoThirdClickListener(PushCallInfoContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onSmsClick(owner.callerLogin, owner.callerDisplayName);
	}
}
