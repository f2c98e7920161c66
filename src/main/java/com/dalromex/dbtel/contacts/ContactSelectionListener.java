/*
 * Callback that is told which list item was chosen.
 */
package com.dalromex.dbtel.contacts;

public interface ContactSelectionListener {
	void onSelected(ContactListItem contactListItem);
}
