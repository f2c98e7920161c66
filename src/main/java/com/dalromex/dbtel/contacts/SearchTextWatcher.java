/*
 * Keeps the activity's filter text and clear-search button in step with the search field on every
 * change, then pushes the filter to the contacts view.
 */
package com.dalromex.dbtel.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final ContactsActivity activity;
	
	SearchTextWatcher(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text is stored as null rather than as an empty string, and the clear button is
		// hidden.
		if (s.length() == 0) {
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
			activity.filterText = null;
		} else {
			activity.filterText = s.toString();
			if (activity.clearSearchButton.getVisibility() != View.VISIBLE) {
				activity.clearSearchButton.setVisibility(View.VISIBLE);
			}
		}
		
		activity.contactsView.setFilter(activity.filterText);
	}
}
