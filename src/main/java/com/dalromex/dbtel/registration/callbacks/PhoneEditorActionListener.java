/*
 * Keyboard action listener for the number field: the Next action acts as a tap on the register
 * button and is consumed, while any other action returns false and falls through to default
 * handling.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneEditorActionListener implements TextView.OnEditorActionListener {
	final NumberRegistrationFragment owner;

	PhoneEditorActionListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			owner.registerButton.performClick();
			handled = true;
		}
		return handled;
	}
}
