/*
 * Submits the typed verification code. A code that passes the four-digit check moves the step
 * controller to 9 and starts registration with the normalized number, country code and update
 * flag; otherwise an error is shown on the code field.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.RegistrationValidator;

class VerificationSubmitClickListener implements View.OnClickListener {
	final NumberRegistrationFragment owner;

	VerificationSubmitClickListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		final String enteredCode = owner.codeField.getText().toString();

		if (RegistrationValidator.isFourDigitPin(enteredCode)) {
			owner.progressController.setStep(9);
            owner.handler.startRegistration(owner.getNormalizedNumber(), owner.getSelectedCountryCode(), enteredCode, owner.updatingNumber);

		} else {
			owner.codeField.setError(owner.getText(R.string.registration_invalid_verification_code));
		}
	}
}
