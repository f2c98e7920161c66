/*
 * Click handler that starts a call to a fixed user and host: it builds a SIP URI from them,
 * leaving the other two parts empty, and places the call with mode 1.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;

class AudioCallListener implements View.OnClickListener
{
	final ContactInfoActivity activity;

	final String user;

	final String host;

	AudioCallListener(ContactInfoActivity a, String u, String h)
	{
		activity = a;
		user = u;
		host = h;
	}

	@Override
	public void onClick(View v)
	{
    	VippieApplication.makeSipCallWithMode(activity.context, SipUri.create(user, "", host, ""), 1);
	}
}
