/*
 * Bound to the fragment's back button; a tap only resets the step controller to step 1.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener {
	final NumberRegistrationFragment owner;

	SendCodeClickListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.progressController.setStep(1);
	}
}
