/*
 * Click handler that empties the activity's contact search field by setting its text to an empty
 * string.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ClearSearchClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchField.setText("");
	}

}
