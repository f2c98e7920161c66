/*
 * Handles a tap on the int call button or row. It prefixes the normalized number with "int" and
 * keeps the raw user part as the URI's third argument. In transfer mode it returns the URI as the
 * activity result; otherwise it calls through callWithChooser.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class IntCallClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final ContactNumber item;

	IntCallClickListener(ContactInfoAdapter adapter, ContactNumber item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String dest = item.getUri().getUser();
		String destCleaned = SipContactsSync.normalizeNumber(dest);
		final SipUri callSipUri = SipUri.create("int" + destCleaned, "", dest, "");
		if (adapter.voipTransfer) {
			// Unlike the transfer path in transferToVoip, this one only adds the host and does not
			// call resolveSipUri.
			SipUri uri = VippieApplication.withHostForUser(callSipUri);
			Logger.debug("ContactInfoActivity: transfer to gsm: " + uri.toString());
			adapter.returnUriResult(uri);
		} else {
			VippieApplication.callWithChooser(adapter.context, callSipUri);
		}
	}
}
