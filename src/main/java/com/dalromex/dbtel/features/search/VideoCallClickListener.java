/*
 * Starts a SIP call to the stored user and host with mode 2, the same path CallClickListener takes
 * with mode 1.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class VideoCallClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	final String host;
	final String user;
	VideoCallClickListener(UserAddActivity a, String user, String host) {
		this.activity = a;
		this.user = user;
		this.host = host;
	}
	@Override
	public void onClick(View v) {
		Logger.debug("Call video na :" + user +" "+ host);
		VippieApplication.makeSipCallWithMode(activity.activityContext, SipUri.create(user, "", host, ""), 2);
	}
}
