/*
 * Click handler that passes the social panel's stored login and address to the listener's onCall.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushSocialCallClickListener implements View.OnClickListener {

	final PushSocialContent owner;
	
	PushSocialCallClickListener(PushSocialContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onCall(owner.login, owner.address);
	}
}
