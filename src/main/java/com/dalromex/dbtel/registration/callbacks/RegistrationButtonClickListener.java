/*
 * Click listener for the use-email button; it asks the hosting activity, through the fragment's
 * listener, to switch registration mode.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

class RegistrationButtonClickListener implements View.OnClickListener {

	final NumberRegistrationFragment owner;

	RegistrationButtonClickListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.toggleMode();
	}
}
