/*
 * Recolours an EditText and calls onValid or onInvalid as its text is edited, using the subclass's
 * isValid test. Only onTextChanged does any work.
 */
package com.dalromex.dbtel.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dalromex.dbtel.R;

public abstract class ValidatingTextWatcher implements TextWatcher {

	private boolean valid;
	private Context context;
	public String errorMessage="Something is wrong :)";

	public ValidatingTextWatcher(Context context) {
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean wasValid = valid;
		// Validity also requires getEditText to return a view. Colour and callback run when
		// validity flips or the text is at most one character long, so clearing the field or
		// typing a first character refreshes them. Because valid starts false, the first valid
		// text always triggers onValid.
		valid = isValid(s.toString()) && getEditText() != null;
		if (s.length() <= 1 || valid != wasValid) {
			if (valid) {
				getEditText().setTextColor(getValidColor());
				onValid();
			} else {
				getEditText().setTextColor(getInvalidColor());
				onInvalid();
			}
		}
	}
	
	protected int getInvalidColor(){
		return context.getResources().getColor(R.color.text_watcher_default_invalid);
	}
	
	protected int getValidColor(){
		return context.getResources().getColor(R.color.text_watcher_default_valid);
	}

	public abstract boolean isValid(String text);

	public abstract EditText getEditText();
	
	public abstract void onValid();
	
	public abstract void onInvalid();
}
