/*
 * Opens the messages screen for a URI made of "int" plus the normalized number, with the raw user
 * part as third argument. Unlike IntCallClickListener, it ignores transfer mode and always takes
 * this path.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;

class IntSmsClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final ContactNumber item;

	IntSmsClickListener(ContactInfoAdapter adapter, ContactNumber item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String dest = item.getUri().getUser();
		String destCleaned = SipContactsSync.normalizeNumber(dest);
		final SipUri msgSipUri = SipUri.create("int" + destCleaned, "", dest, "");
		VippieApplication.openMessagesFor(adapter.context, msgSipUri);
	}
}
