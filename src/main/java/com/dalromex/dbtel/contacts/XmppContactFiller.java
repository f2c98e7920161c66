package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.service.xmpp.XmppContact;

import java.util.List;

/**
 * ContactFiller that converts XMPP contacts into list items through the pool.
 */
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
	 * Always returns an empty array, so fill adds nothing whatever howMuch is.
	 */
	private XmppContact[] createContacts(int howMuch) {		
		return new XmppContact[0];
	}
	
	private void addConverted(XmppContact[] source, List result) {
		for (int i = 0; i < source.length; i++) {
			result.add(converter.obtain(source[i], this.source));
		}
	}
}
