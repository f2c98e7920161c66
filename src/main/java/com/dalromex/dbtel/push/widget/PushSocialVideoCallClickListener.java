/*
 * Click handler that passes the social panel's stored login and address to the listener's
 * onVideoCall.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushSocialVideoCallClickListener implements View.OnClickListener {

	final PushSocialContent owner;
	
	PushSocialVideoCallClickListener(PushSocialContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onVideoCall(owner.login, owner.address);
	}
}
