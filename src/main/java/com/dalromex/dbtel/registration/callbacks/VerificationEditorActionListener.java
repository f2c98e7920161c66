/*
 * Keyboard action listener for the code field: the Go action acts as a tap on the send-code button
 * and is consumed, while other actions return false and fall through to default handling.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VerificationEditorActionListener implements TextView.OnEditorActionListener {

	final NumberRegistrationFragment owner;

	VerificationEditorActionListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_GO) {
			owner.sendCodeButton.performClick();
			handled = true;
		}
		return handled;
	}
}
