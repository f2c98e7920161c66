/*
 * Orders contact numbers so those passing isVippieNumber after normalization come first.
 * ContactInfoAdapter uses it once, at construction, to sort its list.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;

import java.util.Comparator;

class VoipFirstComparator implements Comparator {
	VoipFirstComparator() {
	}

	public int compare(Object obj1, Object obj2) {
		return compareVoip((ContactNumber) obj1, (ContactNumber) obj2);
	}

	public int compareVoip(ContactNumber first, ContactNumber second) {
		String ph1 = first.getUri().getUser();
		String ph2 = second.getUri().getUser();
		String number1 = SipContactsSync.normalizeNumber(ph1);
		String number2 = SipContactsSync.normalizeNumber(ph2);
		// The first argument is checked first, so when both numbers match the result is -1. A
		// result of 0 means neither matches.
		if (VippieApplication.getSipManager().getContactsSync().isVippieNumber(number1)) {
			return -1;
		}
		if (VippieApplication.getSipManager().getContactsSync().isVippieNumber(number2)) {
			return 1;
		}
		return 0;
	}
}
