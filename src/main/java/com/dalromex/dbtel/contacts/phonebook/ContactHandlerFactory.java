/*
 * Chooses the add handler: records with a Vippie number get VippieIdAddHandler, and all others get
 * the plain phonebook handler.
 */
package com.dalromex.dbtel.contacts.phonebook;

import com.dalromex.dbtel.contacts.ContactRecord;

public class ContactHandlerFactory {
	public static ContactActionHandler createHandler(ContactRecord record) {
		if (record.hasVippieNumber()) {
			return new VippieIdAddHandler(record);
		} else
		{
			return new PhoneBookAddHandler(record);
		}
	}
}
