/*
 * Maps a clicked row position to its ContactListItem and passes that item to its own section's
 * onSelected.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.util.Logger;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	
	final ContactsList contactsList;
	
	ContactItemClickListener(ContactsList contactsList) {
		this.contactsList = contactsList;		
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	
		// Any exception from the lookup or the dispatch is logged and dropped, so it never escapes
		// the click callback.
		try {
			ContactListItem item = (ContactListItem) contactsList.adapter.getItem(position);			
			
			item.getSection().onSelected(item);
		} catch (Exception ex) {
			Logger.error("Error handling click event on contactlist item", ex);
		}
	}
}
