/*
 * Click handler that forwards a click to a dialog callback's onGo with its dialog and no extra
 * params. createNumberRegisterHelpDialog attaches it to the support email text.
 */
package com.dalromex.dbtel.registration;

import android.view.View;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

final class SupportEmailClickListener implements View.OnClickListener {
	final RegistrationDialogCallback listener;
	final RegistrationDialog dialog;

	SupportEmailClickListener(final RegistrationDialogCallback listener, final RegistrationDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		listener.onGo(dialog);
	}
}
