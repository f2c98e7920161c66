/*
 * Contact filler that takes every contact from the application contacts cache, keeps those with at
 * least one number matching the given type mask, and appends a pooled list item for each one to
 * the caller's list, in cache order.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.contacts.Contact;

import java.util.List;

class SipContactLoader implements ContactFiller {
	private ListItemPool contactFactory;
	private SipContactActions owner;

	public SipContactLoader(SipContactActions owner, ListItemPool contactFactory) {
		this.contactFactory = contactFactory;
		this.owner = owner;
	}

	@Override
	public void fill(List contacts, int type) {
		Contact[] sipContacts = getAllContacts();
		sipContacts = filterByType(sipContacts, type);
		addAllContacts(sipContacts, contacts);
	}

	private void addAllContacts(Contact[] sipContacts, List contacts) {
		for (int i = 0; i < sipContacts.length; i++) {
			ContactListItem item = contactFactory.obtain(sipContacts[i], owner);
			contacts.add(item);
		}
	}

	private Contact[] getAllContacts() {
		return VippieApplication.getContactsCache().getAllContacts();
	}

	/**
	 * Two passes: the first counts matches to size the array exactly, and the second copies them,
	 * so hasMatchingType runs twice for each contact. Example: five contacts with two matches give
	 * a two-element array.
	 */
	private Contact[] filterByType(Contact[] contacts, int type) {
		int matchingContacts = 0;

		for (Contact contact : contacts) {
			if (hasMatchingType(contact, type)) {
				matchingContacts++;
			}
		}

		Contact[] matchingContactsTable = new Contact[matchingContacts];
		int k = 0;

		for (Contact contact : contacts) {
			if (hasMatchingType(contact, type)) {
				matchingContactsTable[k++] = contact;
			}
		}

		return matchingContactsTable;
	}

	private boolean hasMatchingType(Contact contact, int type) {
		return PhoneNumberLabels.countMatching(contact, type) > 0;
	}

}
