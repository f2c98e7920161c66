/*
 * Watches the reply field and switches the owner's reply button after each edit; only
 * afterTextChanged acts, because it sees the text as it ends up, and the two earlier callbacks are
 * left empty.
 */
package com.dalromex.dbtel.push.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the reply button only while the reply text is not empty.
 */
class ReplyTextWatcher implements TextWatcher {

	final PushMessageContent owner;

	ReplyTextWatcher(PushMessageContent owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the length is checked, so a reply made of spaces alone still enables the button.
		if (s.length() > 0) {
			owner.enableReplyButton();
		} else {
			owner.disableReplyButton();
		}
	}
}
