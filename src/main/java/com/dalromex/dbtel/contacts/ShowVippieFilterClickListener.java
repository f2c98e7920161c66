package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.R;

/**
 * Click handler that sets the activity's Vippie filter flag and selects the matching Vippie filter
 * id.
 */
class ShowVippieFilterClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ShowVippieFilterClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setVippieFilter(true);
		activity.selectFilter(R.id.contacts_filter_vippie);
	}

}
