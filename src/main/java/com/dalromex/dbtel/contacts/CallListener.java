/*
 * Click handler that opens the messages screen for a fixed user and host, building a SIP URI from
 * them with the other two parts left empty.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;

class CallListener implements View.OnClickListener
{
	final ContactInfoActivity activity;

	final String user;

	final String host;

	CallListener(ContactInfoActivity a, String u, String h)
	{
		activity = a;
		user = u;
		host = h;
	}

	@Override
	public void onClick(View v)
	{
    	SipUri uri = SipUri.create(user, "", host, "");
    	VippieApplication.openMessagesFor(activity.context, uri);
	}
}
