package com.dalromex.dbtel.contacts;

import android.view.View;

/**
 * Click handler that reloads the contacts and then hides the keyboard, both through the activity.
 */
class ReloadClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ReloadClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reloadContacts();
		activity.hideKeyboard();
	}

}
