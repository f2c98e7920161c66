/*
 * Runs on the handler's thread and applies contact-screen updates posted as numbered messages: a
 * new item array, loading on or off, a plain refresh, or a refresh for one changed XMPP contact.
 */
package com.dalromex.dbtel.contacts;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.service.xmpp.XmppContact;
import com.jalvatra.util.Logger;

class ContactsMessageHandler extends Handler {
	final ContactsActivity activity;

	ContactsMessageHandler(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.contactsView.setMessage(null);
			ContactListItem[] contacts = (ContactListItem[]) msg.obj;

			// The previous array goes back to the item pool before it is replaced; on the first
			// load there is nothing to recycle.
			if (activity.loadedItems != null) {
				activity.itemPool.recycle(activity.loadedItems);
			}

			activity.loadedItems = contacts;
			activity.contactsView.setContacts(contacts);
			// The current search text is applied again to the new set.
			activity.contactsView.setFilter(activity.filterText);
			break;

		case 2:
			activity.setLoading(true);
			break;

		case 3:
			activity.setLoading(false);
			break;

		case 4:
			Logger.verbose("Contacts: data set changed");
			activity.contactsView.refresh();
			break;

		case 5:
			XmppContact contact = (XmppContact) msg.obj;

			activity.contactsView.setItemListener(new ContactUpdateFilter(contact));
			activity.contactsView.refresh();
			break;
		}
	}

}
