/*
 * Click handler that starts a call to a fixed user and host, building a SIP URI from them with
 * empty extra parts and placing the call with mode 2.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;

class VideoCallListener implements View.OnClickListener
{
	final ContactInfoActivity activity;

	final String user;

	final String host;

	VideoCallListener(ContactInfoActivity a, String u, String h)
	{
		activity = a;
		user = u;
		host = h;
	}

	@Override
	public void onClick(View v)
	{
    	VippieApplication.makeSipCallWithMode(activity.context, SipUri.create(user, "", host, ""), 2);
	}
}
