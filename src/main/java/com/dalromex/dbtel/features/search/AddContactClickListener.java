/*
 * Handles the add-contact button. It requires a display name unless the activity is in state 5,
 * then starts a contact flow from the selected search result. When nothing is selected, it starts
 * a call to the typed search text.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

class AddContactClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	AddContactClickListener(UserAddActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		
		// The name check passes in state 5 even with empty name fields, so a bare number can still
		// be acted on.
		if(!hasName()) {
			Toast.makeText(activity.activityContext, R.string.add_empty_name, Toast.LENGTH_SHORT).show();
		} else {
			if (activity.foundUser!= null) {
				activity.startContactCall(activity.firstNameField.getText().toString(),
										activity.lastNameField.getText().toString(), 
										activity.foundUser.getPhone(),
										activity.foundUser.getUsername());
			} else {
				// Without a selected user the raw search text is used as the phone number, and an
				// empty field is skipped without any message.
				String phone = activity.searchText.getText().toString();
				if (!StringUtils.isEmpty(phone)) {
					activity.startCallTo(phone);
				}
			}
		}
	}
	
	protected boolean hasName() {
		return activity.hasDisplayName(activity.firstNameField.getText().toString(), 
									activity.lastNameField.getText().toString()) || isNumberSearch();
	}

	/**
	 * State 5 is what SearchResultCallback posts when a phone lookup returns no users.
	 */
	protected boolean isNumberSearch() {
		return	activity.stateController.getState()== 5;
	}
}
