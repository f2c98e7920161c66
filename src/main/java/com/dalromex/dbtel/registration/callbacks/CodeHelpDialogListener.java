/*
 * Dialog callback for the code help dialog; confirming it calls the owning fragment's
 * contactSupport, and the dialog is not cancelled here.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

class CodeHelpDialogListener implements RegistrationDialogCallback {
	final NumberRegistrationFragment owner;

	CodeHelpDialogListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onGo(final RegistrationDialog dialogInterface,
			final Object... args) {
		owner.contactSupport();
	}
}
