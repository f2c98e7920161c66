/*
 * Abstract contacts list row. Subclasses build a view or reuse convertView, test a filter string
 * and mode, and expose a key, selectability and their listeners.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ContactListItem 
{
	abstract public View getView(Context context, LayoutInflater li, View convertView, int resources);
	abstract public boolean matches(String filter, int filterModePattern); 
	abstract public String getKey();
	abstract public boolean isSelectable();
	abstract public ContactSelectionListener getSection();
	abstract public ContactMenuListener getAction();
}
