/*
 * Dialog callback that, once the user confirms, asks the owning fragment to request the
 * verification code by phone call and then cancels the dialog.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

class CallCodeDialogListener implements RegistrationDialogCallback {
	final NumberRegistrationFragment owner;

	CallCodeDialogListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onGo(final RegistrationDialog dialogInterface,
			final Object... args) {
		owner.requestCodeByCall();
		dialogInterface.cancel();

	}

}
