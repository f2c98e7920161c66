/*
 * Opens the messages screen for a contact number, using a SIP URI whose user part is "int" plus
 * the normalized address.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

class DialContactClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	final ContactNumber result;
	DialContactClickListener(UserAddActivity userAdd, ContactNumber r) {
		this.activity = userAdd;
		result = r;
	}
	
	@Override
	public void onClick(View view) {
		String host = result.getUri().getAddress();
		// The same address feeds both parts of the URI: normalized for the user part, and
		// unchanged as the host.
		String tel = SipContactsSync.normalizeNumber(host);
		Uri uri = SipUri.create("int" + tel, "", host, "");
		VippieApplication.openMessagesFor(activity.activityContext, uri);
	}
}
