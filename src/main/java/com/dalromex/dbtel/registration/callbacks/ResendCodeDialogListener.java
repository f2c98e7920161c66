/*
 * Callback for the number confirmation dialog: on confirm it asks the fragment to resend the code
 * for the current number, then cancels the dialog.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

class ResendCodeDialogListener implements RegistrationDialogCallback {
	final NumberRegistrationFragment owner;

	ResendCodeDialogListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onGo(final RegistrationDialog dialogInterface,
			final Object... args) {
		owner.resendCode();
		dialogInterface.cancel();

	}
}
