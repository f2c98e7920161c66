/*
 * Text watcher shared by a FormValidator's fields; only afterTextChanged acts, so each edit
 * triggers exactly one updateButton call, made after the new text is in place.
 */
package com.dalromex.dbtel.messages;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the validator's button after each edit of one of its fields.
 */
class FieldTextWatcher implements TextWatcher {

	final FormValidator validator;

	FieldTextWatcher(FormValidator validator) {
		this.validator = validator;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		validator.updateButton();
	}
}
