/*
 * Starts a SIP call to the user and host fixed at construction, passing mode 1 to
 * makeSipCallWithMode. VideoCallClickListener makes the same call with mode 2.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class CallClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	final String host;
	final String user;
	CallClickListener(UserAddActivity a, String user, String host) {
		this.activity = a;
		this.user = user;
		this.host = host;
	}
	@Override
	public void onClick(View v) {
		Logger.debug("Call na :" + user +" "+ host);
		VippieApplication.makeSipCallWithMode(activity.activityContext, SipUri.create(user, "", host, ""), 1);
	}
}
