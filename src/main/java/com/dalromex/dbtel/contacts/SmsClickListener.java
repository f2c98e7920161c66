/*
 * Handles a tap on the free SMS button or row. It builds a SIP URI from the normalized number,
 * keeping the raw user part as third argument, and passes it to handleUri with mode 2. Transfer
 * mode is not checked.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class SmsClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final ContactNumber item;

	SmsClickListener(ContactInfoAdapter adapter, ContactNumber item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String contactNumber = item.getUri().getUser();
		String finalNum = SipContactsSync.normalizeNumber(contactNumber);
		Logger.debug("Sms na :" + finalNum);
		VippieApplication.handleUri(adapter.context, SipUri.create(finalNum,"",contactNumber,""), 2);
	}
}
