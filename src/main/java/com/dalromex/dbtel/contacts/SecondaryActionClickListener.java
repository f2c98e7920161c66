/*
 * Toggles the popup's dialpad on click, the same action PrimaryActionClickListener performs.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {

	final ContactsActivityPopup popup;

	SecondaryActionClickListener(ContactsActivityPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.toggleDialpad();
	}
}
