package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.R;

/**
 * Click handler that clears the activity's Vippie filter flag and selects the all-contacts filter
 * id.
 */
class ShowAllFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ShowAllFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setVippieFilter(false);
		activity.selectFilter(R.id.contacts_filter_all);
	}

}
