/*
 * Plain holder for the loaded contacts, a loaded flag, and lookup maps by number, id and key.
 */
package com.dalromex.dbtel.contacts;

import com.jalvatra.contacts.Contact;

import java.util.Map;

public class ContactsCache {
	protected ContactsCache() {
	}

	public boolean loaded;
	public Contact[] contacts;
	public Map byNumber;
	public Map<Long, Contact> byId;
	public Map<String, Contact> byKey;
}
