/*
 * Models an address-book contact as a name, an id and an ordered list of ContactNumber entries,
 * one of which is marked as selected by index. Numbers are added without duplicates. A SIP address
 * is either stored into the first number of type 1 or put at the front of the list. Equality and
 * hashing go by id alone.
 */
package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Contact {

	protected String name;
	protected long id;
	protected List numbers;
	private Object tag;
	private int selectedIndex;

	/**
	 * Defaults are an empty name, id -1 and the first number selected; the list starts with room
	 * for six.
	 */
	protected Contact() {
		numbers = new ArrayList(6);
		name = "";
		id = -1L;
		selectedIndex = 0;
	}

	public Contact(String number, String name) {
		this();
		// Numbers built here get type -1, which ContactNumber.isCallable accepts.
		numbers.add(new ContactNumber(number, -1));
		this.name = name;
		this.id = -1L;
	}

	public String getName() {
		return name;
	}

	public int getNumberCount() {
		return numbers.size();
	}

	public List getNumbers() {
		return numbers;
	}

	public long getId() {
		return id;
	}

	public Object getTag() {
		return tag;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Null when the list is empty or the index was set outside it; the default index 0 picks the
	 * first number.
	 */
	public ContactNumber getSelectedNumber() {
		if (selectedIndex >= 0 && selectedIndex < numbers.size())
			return (ContactNumber) numbers.get(selectedIndex);
		else
			return null;
	}

	protected void addNumber(String number, int type) {
		ContactNumber contactNumber = new ContactNumber(number, type);
		// Locks the list so the contains check and the add act as one step; duplicates are judged
		// by ContactNumber.equals, meaning the same type and the same URI.
		synchronized (numbers) {
			if (!numbers.contains(contactNumber))
				numbers.add(contactNumber);
		}
	}

	public void setSipUri(SipUri uri) {
		for (Iterator i = numbers.iterator(); i.hasNext();) {
			ContactNumber number = (ContactNumber) i.next();
			// Reuses the first type-1 number so the contact keeps a single such entry. Only when
			// none exists is a new one inserted at index 0, which shifts the others and makes it
			// the default selection.
			if (number.type == 1) {
				number.uri = uri;
				return;
			}
		}
		numbers.add(0, new ContactNumber(uri, 1));
	}

	@Override
	public String toString() {
		return String.format("id: %d name: %s", id, this.getName());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		} else {
			// Contacts with equal ids are equal, so every contact still holding the default id -1
			// equals every other one.
			return o == this || ((Contact) o).id == this.id;
		}
	}

	@Override
	public int hashCode() {
		// Consistent with equals; ids beyond int range are truncated by the cast.
		return (int) this.id;
	}

}
