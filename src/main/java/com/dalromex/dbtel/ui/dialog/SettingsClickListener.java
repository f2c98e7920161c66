/*
 * Click listener for the hint dialog's want-to-know text; it opens the website through
 * SettingsActivity, using the dialog's host activity.
 */
package com.dalromex.dbtel.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalromex.dbtel.settings.SettingsActivity;

class SettingsClickListener implements OnClickListener {
	
	final RegistrationHintDialog hintDialog;
	
	SettingsClickListener(RegistrationHintDialog hintDialog) {
		this.hintDialog = hintDialog;
	}

	@Override
	public void onClick(View v) {
		SettingsActivity.openWebsite(hintDialog.activity);
	}

}
