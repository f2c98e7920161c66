/*
 * Dialog callback for the no-code dialog; it takes the e-mail address from the first argument and
 * passes it to the fragment's no-code report.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

class EditNumberDialogListener implements RegistrationDialogCallback {
	final NumberRegistrationFragment owner;

	EditNumberDialogListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onGo(final RegistrationDialog dialogInterface,
			final Object... args) {
		// Requires at least one argument, and the first must be a String, or this line throws.
		final String email = (String) args[0];
		owner.submitNoCodeEmail(email);
		dialogInterface.cancel();
	}
}
