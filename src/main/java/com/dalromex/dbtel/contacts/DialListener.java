/*
 * Click handler that builds a SIP URI from its user and host and lets the application offer a
 * chooser for how to call it.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;

class DialListener implements View.OnClickListener
{
	final ContactInfoActivity activity;

	final String user;

	final String host;

	DialListener(ContactInfoActivity a, String u, String h)
	{
		activity = a;
		user = u;
		host = h;
	}

	@Override
	public void onClick(View v)
	{
    	SipUri uri = SipUri.create(user, "", host, "");
    	VippieApplication.callWithChooser(activity.context, uri);
	}
}
