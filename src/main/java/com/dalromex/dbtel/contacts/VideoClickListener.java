/*
 * Handles a tap on the free video button. Like CallClickListener, it builds a URI from the
 * normalized number and returns it through transferToVoip in transfer mode. Otherwise it starts a
 * call with mode 2 instead of 1.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class VideoClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final ContactNumber item;

	VideoClickListener(ContactInfoAdapter adapter, ContactNumber item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		String contactNumber = item.getUri().getUser();
		String finalNum = SipContactsSync.normalizeNumber(contactNumber);
		SipUri sipUri = SipUri.create(finalNum, "", contactNumber,"");
		if (adapter.voipTransfer) {
			adapter.transferToVoip(sipUri);
		} else {
			Logger.debug("Call video na :" + finalNum);
			VippieApplication.makeSipCallWithMode(adapter.context, sipUri,2);
		}
	}
}
