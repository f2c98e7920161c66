/*
 * Extends Contact with setters for its id and name, a static way to add a number, and two scans of
 * the number list that each stop at the first number of type 6.
 */
package com.dalromex.dbtel.contacts;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;

import java.util.List;

public class ContactRecord extends Contact {

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A null name is ignored and the current name is kept.
     */
    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public static void addNumberTo(ContactRecord record, String number, int type) {
        record.addNumber(number, type);
    }

    // type 6 marks a Vippie number
    public boolean hasVippieNumber() {
        boolean hasVippie = false;
        for (ContactNumber contactNumber : (List<ContactNumber>) numbers) {
            if (contactNumber.getType() == 6) {
                hasVippie = true;
                break;
            }
        }
        return hasVippie;
    }
	
	/**
	 * Returns the first type 6 number as a plain number string, or an empty string when there is
	 * none.
	 */
	public String getVippieNumber(){
		String number = "";
		for (ContactNumber contactNumber : (List<ContactNumber>) numbers) {
            if (contactNumber.getType() == 6) {
                number = contactNumber.getUri().toNumberString();
                break;
            }
        }
		return number;
	}
}
