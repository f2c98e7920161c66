/*
 * Background thread that gathers contact list items from each filler in turn into one list, then
 * posts them as an array to the handler in a message with code 1. If destroy clears the sources
 * before run checks them, nothing is posted, and any exception during loading is swallowed.
 */
package com.dalromex.dbtel.contacts;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

import java.util.ArrayList;

class ContactsLoaderThread extends Thread {
	private Handler handler;
	private int type;
	private ContactFiller[] sources;

	public ContactsLoaderThread(Handler handler, int type, ContactFiller[] sources) {
		this.handler = handler;
		this.type = type;
		this.sources = sources;
	}

	public void destroy() {
		handler = null;
		sources = null;
	}

	@Override
	public void run() {
		Logger.info("Contacts loading thread started");
		final ArrayList<ContactListItem> contacts = new ArrayList<ContactListItem>();

		try {
			if (sources != null) {
				for (ContactFiller filler : sources) {
					// Each filler appends to the same list, so the result keeps the fillers'
					// order.
					filler.fill(contacts, type);
				}

				ContactListItem[] result = new ContactListItem[contacts.size()];
				contacts.toArray(result);

				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			// loading errors are ignored
		}
	}

}
