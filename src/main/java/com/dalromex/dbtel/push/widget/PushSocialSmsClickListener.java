/*
 * Click handler that passes the social panel's stored login and address to the listener's
 * onSmsClick.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushSocialSmsClickListener implements View.OnClickListener {

	final PushSocialContent owner;
	
	PushSocialSmsClickListener(PushSocialContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onSmsClick(owner.login, owner.address);
	}
}
