/*
 * Matches list items that wrap an XMPP contact equal to the given one and, as a side effect of
 * matching, swaps the fresh contact object into that item's adapter.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.service.xmpp.XmppContact;

class ContactUpdateFilter implements ContactPredicate {
	private XmppContact contact;

	public ContactUpdateFilter(XmppContact contact) {
		this.contact = contact;
	}

	@Override
	public boolean accept(ContactListItem item) {
		if (item instanceof XmppContactAdapter) {
			XmppContactAdapter adapter = (XmppContactAdapter) item;
			XmppContact itemContact = adapter.getContact();

			if (itemContact.equals(contact)) {
				adapter.setContact(contact);
				return true;
			}
		}

		return false;
	}

}
