/*
 * Click listener for the hint dialog's need-help text. It passes the dialog's host activity to
 * RegistrationFragment.sendSupportEmail, with no throttling.
 */
package com.dalromex.dbtel.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalromex.dbtel.registration.RegistrationFragment;

class RegistrationHelpClickListener implements OnClickListener {

	final RegistrationHintDialog hintDialog;
	
	RegistrationHelpClickListener(RegistrationHintDialog hintDialog) {
		this.hintDialog = hintDialog;
	}

	@Override
	public void onClick(View v) {
		RegistrationFragment.sendSupportEmail(hintDialog.activity);
	}

}
