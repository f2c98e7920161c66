/*
 * Context-menu callbacks for a ContactListItem: one builds the menu, the other handles the chosen
 * entry along with its index.
 */
package com.dalromex.dbtel.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

public interface ContactMenuListener {
	void onCreateContextMenu(ContactListItem clickParams, ContextMenu menu,	View view, ContextMenu.ContextMenuInfo menuInfo);
	boolean onContextItemSelected(ContactListItem contactListItem, int index, MenuItem item);
}
