/*
 * Places a call through a chooser for a contact number, rebuilding its URI around the normalized
 * user part.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

class DialUriClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	final ContactNumber result;
	DialUriClickListener(UserAddActivity userAdd, ContactNumber r) {
		this.activity = userAdd;
		result = r;
	}
	@Override
	public void onClick(View v) {
		Uri uri = result.getUri();
		String tel = SipContactsSync.normalizeNumber(uri.getUser());	
		// The normalized number becomes the host and, prefixed with "int", the user. Display name
		// and params carry over from the original URI.
		SipUri sipUri = SipUri.create("int" + tel, uri.getDisplayName(), tel, uri.getParams());
		VippieApplication.callWithChooser(activity.activityContext, sipUri);
	}
}
