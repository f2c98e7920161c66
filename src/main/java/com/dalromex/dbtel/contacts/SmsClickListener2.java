/*
 * Handles the message button of the contact actions popup. It dismisses the popup, then opens the
 * messages screen for the stored SIP address.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

class SmsClickListener2 implements View.OnClickListener {
	final ContactsListAdapter adapter;
	final PopupWindow popup;
	final Context context;
	final SipUri uri;

	SmsClickListener2(ContactsListAdapter adapter, PopupWindow popup,
			Context context, SipUri uri) {
		this.adapter = adapter;
		this.popup = popup;
		this.context = context;
		this.uri = uri;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Contacts: free sms clicked");
		popup.dismiss();
		// The SIP address is passed as the general Uri type that the messages helper takes.
		VippieApplication.openMessagesFor(context, (Uri) uri);
	}
}
