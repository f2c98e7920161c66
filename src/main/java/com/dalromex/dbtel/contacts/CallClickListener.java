/*
 * Handles a tap on a number's free-call button or row. It builds a SIP URI from the normalized
 * number, then either returns it as a transfer result or starts a call.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;

class CallClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final ContactNumber item;

	CallClickListener(ContactInfoAdapter adapter, ContactNumber item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String ph = item.getUri().getUser();
		String number = SipContactsSync.normalizeNumber(ph);
		SipUri sipUri = SipUri.create(number, "",ph,"");
		if (adapter.voipTransfer) {
			adapter.transferToVoip(sipUri);
		} else {
			// The transfer path reuses sipUri, while this path builds another URI from the same
			// arguments and passes mode 1. VideoClickListener passes mode 2.
			VippieApplication.makeSipCallWithMode(adapter.context, SipUri.create(number, "", ph,""),1);
		}
	}
}
