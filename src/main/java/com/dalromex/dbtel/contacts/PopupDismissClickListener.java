/*
 * Handles the cancel button of the contact actions popup by logging and closing the popup, without
 * starting any call or message.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;
import android.widget.PopupWindow;

import com.jalvatra.util.Logger;

class PopupDismissClickListener implements View.OnClickListener {
	final ContactsListAdapter adapter;
	final PopupWindow popup;

	PopupDismissClickListener(ContactsListAdapter adapter,
			PopupWindow popup) {
		this.adapter = adapter;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Contacts: free actions popup dismissed");
		popup.dismiss();
	}
}
