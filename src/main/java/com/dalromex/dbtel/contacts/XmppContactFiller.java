/*
 * Fills a contact list with the XMPP manager's current contacts, turning each one into a list item
 * through the ListItemPool together with the shared XmppContactActions.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.xmpp.XmppContact;

import java.util.List;

class XmppContactFiller implements ContactFiller {

	private ListItemPool converter;
	private XmppContactActions source;
	
	public XmppContactFiller(XmppContactActions source, ListItemPool converter) {
		this.converter = converter; 
		this.source = source;
	}
	
	@Override
	public void fill(List result, int howMuch) {
		addConverted(createContacts(howMuch), result);
	}
	
	/**
	 * The signed-in account's roster contacts; none while signed out.
	 */
	private XmppContact[] createContacts(int howMuch) {		
		return VippieApplication.getXmppManager().getContacts();
	}
	
	private void addConverted(XmppContact[] source, List result) {
		// Appends in the manager's order without clearing result, so entries already in the list
		// are kept.
		for (int i = 0; i < source.length; i++) {
			result.add(converter.obtain(source[i], this.source));
		}
	}
}
