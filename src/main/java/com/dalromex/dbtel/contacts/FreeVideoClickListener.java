/*
 * Handles the video button of the contact actions popup. It dismisses the popup before starting a
 * SIP call to the stored address in mode 2. The call button passes mode 1 to the same helper.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class FreeVideoClickListener implements View.OnClickListener {
	final ContactsListAdapter adapter;
	final PopupWindow popup;
	final Context context;
	final SipUri uri;

	FreeVideoClickListener(ContactsListAdapter adapter, PopupWindow popup,
			Context context, SipUri uri) {
		this.adapter = adapter;
		this.popup = popup;
		this.context = context;
		this.uri = uri;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Contacts: free vid clicked");
		popup.dismiss();
		VippieApplication.makeSipCallWithMode(context, uri, 2);
	}
}
