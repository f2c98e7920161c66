/*
 * Watches the feedback text field and hides the activity's background view while the field has
 * text. It shows the view again when the field is empty.
 */
package com.dalromex.dbtel.dialer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FeedbackTextWatcher
	implements
		TextWatcher {
	final FeedbackActivity activity;

	FeedbackTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {
		;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// INVISIBLE keeps the view's space in the layout, so the surrounding views do not shift
		// when the background hides.
		if (s.length() > 0) {
			activity.background.setVisibility(View.INVISIBLE);
		} else {
			activity.background.setVisibility(View.VISIBLE);
		}
	}
}
