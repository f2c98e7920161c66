/*
 * Closes the contacts popup when the bound view is clicked.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ContactsActivityPopup popup;

	FinishClickListener(ContactsActivityPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.finish();
	}
}
