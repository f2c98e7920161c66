/*
 * Wraps a dialog callback so that, when go fires, the email field's text is read at that moment
 * and passed on as the only parameter; incoming params are ignored.
 */
package com.dalromex.dbtel.registration;

import android.widget.EditText;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

final class NoCodeDialogCallback implements RegistrationDialogCallback {

	final EditText emailField;
	final RegistrationDialogCallback listener;

	NoCodeDialogCallback(final EditText emailText, final RegistrationDialogCallback goListener) {
		this.emailField = emailText;
		this.listener = goListener;
	}

	@Override
	public void onGo(RegistrationDialog dialog, Object... params) {
		String email = emailField.getText().toString();
		listener.onGo(dialog, email);
	}
}
