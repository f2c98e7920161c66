package com.dalromex.dbtel.contacts;

import android.view.View;

/**
 * Click handler that resets the contact filter and then hides the keyboard, both through the
 * activity.
 */
class ResetFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	
	ResetFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.resetFilter();
		activity.hideKeyboard();
	}
}
