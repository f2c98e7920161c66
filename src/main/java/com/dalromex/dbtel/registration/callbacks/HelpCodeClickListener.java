/*
 * Click listener that opens the owning fragment's verification code help dialog when its view is
 * tapped.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

class HelpCodeClickListener implements View.OnClickListener {
	final NumberRegistrationFragment owner;

	HelpCodeClickListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showCodeHelpDialog();
	}
}
