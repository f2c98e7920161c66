/*
 * On a register tap, the keyboard is hidden and the number is rewritten in national form when a
 * country is recognized. The number's length then decides between the confirm dialog and an error.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

class NumberSubmitClickListener implements View.OnClickListener {
	final NumberRegistrationFragment owner;

	NumberSubmitClickListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideKeyboard();
		owner.fillNumberFromSaved();
		owner.phoneNumberField.clearFocus();
		if (owner.isValidNumberLength())
			owner.showConfirmNumberDialog();
		else {
			owner.showInvalidNumberError();
		}
	}
}
