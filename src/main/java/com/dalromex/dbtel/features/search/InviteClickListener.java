/*
 * Sends an invitation with the trimmed search text as the recipient: by email in state 3, by SMS
 * in state 5. These are the states SearchResultCallback posts when email or phone lookups find
 * nothing.
 */
package com.dalromex.dbtel.features.search;

import android.app.Activity;
import android.view.View;

import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.jalvatra.util.Logger;

class InviteClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	InviteClickListener(UserAddActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View v) {
		Logger.debug("Invite Section pressed");
		TellFriendMessages messages = new TellFriendMessages((Activity)activity.activityContext);
		
		// In any other state the click only logs.
		switch(activity.stateController.getState()) {
		case 3:
			messages.sendEmail(activity.searchText.getText().toString().trim());
			break;
		case 5:
			messages.sendSms(activity.searchText.getText().toString().trim());
			break;
		}
	}
}
