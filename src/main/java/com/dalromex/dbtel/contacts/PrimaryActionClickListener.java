/*
 * Toggles the popup's dialpad on click, the same action SecondaryActionClickListener performs.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {

	final ContactsActivityPopup popup;

	PrimaryActionClickListener(ContactsActivityPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.toggleDialpad();
	}
}
