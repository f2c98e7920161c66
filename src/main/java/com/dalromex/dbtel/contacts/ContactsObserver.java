/*
 * Reacts to content changes by dropping the repository cache first and then notifying listeners,
 * so listeners that reload get fresh data through loadCache.
 */
package com.dalromex.dbtel.contacts;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalvatra.util.Logger;

class ContactsObserver extends ContentObserver {
	final ContactsRepository repository;

	public ContactsObserver(ContactsRepository repository, Handler handler) {
		super(handler);
		this.repository = repository;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Logger.debug("ContactsContentObserver.onChange()");

		repository.invalidateCache();
		repository.notifyListeners();
	}
}
