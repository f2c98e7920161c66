package com.dalromex.dbtel.contacts;

import android.view.View;

/**
 * Click handler that asks the contacts activity to sync its contacts.
 */
class SyncClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	SyncClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.syncContacts();
	}

}
