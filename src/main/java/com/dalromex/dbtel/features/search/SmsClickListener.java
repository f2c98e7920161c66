/*
 * Hands a SIP URI built from the stored user and host to handleUri with mode 2, logging the target
 * first.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class SmsClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	final String host;
	final String user;
	SmsClickListener(UserAddActivity a, String user, String host) {
		this.activity = a;
		this.user = user;
		this.host = host;
	}
	@Override
	public void onClick(View v) {
		Logger.debug("Sms na :" + user +" "+ host);
		VippieApplication.handleUri(activity.activityContext, SipUri.create(user, "", host, ""), 2);
	}
}
