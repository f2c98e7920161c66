/*
 * Two-option dialog handler for an XMPP contact: index 0 opens the contact, index 1 deletes it
 * through the activity, and any other index does nothing.
 */
package com.dalromex.dbtel.contacts;

import android.content.DialogInterface;

import com.dalromex.dbtel.service.xmpp.XmppContact;

class XmppContactDialogListener implements DialogInterface.OnClickListener {
	final ContactsActivity activity;
	final XmppContact contact;

	XmppContactDialogListener(ContactsActivity activity, XmppContact contact) {
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.openXmppContact(contact);
			break;

		case 1:
			activity.deleteXmppContact(contact);
			break;
		}
	}

}
