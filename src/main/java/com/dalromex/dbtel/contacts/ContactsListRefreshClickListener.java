/*
 * On click, hands the adapter's current filter text to the contacts list as a number; that text is
 * null until a filter has been set.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ContactsListRefreshClickListener implements View.OnClickListener {
	
	final ContactsList contactsList;
	
	ContactsListRefreshClickListener(ContactsList contactsList) {
		this.contactsList = contactsList;		
	}
	
	@Override
	public void onClick(View v) {
		contactsList.handleNumberClick(contactsList.adapter.getFilter());
	}
}
