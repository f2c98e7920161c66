package com.dalromex.dbtel.contacts;

/**
 * Runnable that asks the contacts activity to refresh its contacts when it runs.
 */
class ContactsRefreshRunnable implements Runnable {
	final ContactsActivity activity;

	ContactsRefreshRunnable(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshContacts();
	}

}
