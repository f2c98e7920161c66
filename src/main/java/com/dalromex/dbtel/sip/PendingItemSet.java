/*
 * Holds pending item strings for a SipContactsSync owner in a raw, unsynchronized HashSet, so
 * duplicates collapse and no order is kept.
 */
package com.dalromex.dbtel.sip;

import java.util.HashSet;

class PendingItemSet {
	
	final SipContactsSync owner;

	private HashSet items;
	
	PendingItemSet(SipContactsSync owner) {
		this.owner = owner;
		items = new HashSet();
	}

    public void addItem(String item) {
        items.add(item);
    }

    public void removeItem(String item) {
        items.remove(item);
    }

    public boolean containsItem(String item) {
        return items.contains(item);
    }

    public void clearItems() {
        items.clear();
    }

}
