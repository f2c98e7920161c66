/*
 * Makes the keyboard's done, send or go action press the dialog's Save button by clicking
 * goLayout.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class NameFieldActionListener implements OnEditorActionListener {
	final AddContactDialog dialog;
	NameFieldActionListener(AddContactDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
		case EditorInfo.IME_ACTION_SEND:
		case EditorInfo.IME_ACTION_GO:
			dialog.goLayout.performClick();
			handled = true;
			break;
		}
		// Any other action returns false, so the system's default editor handling still runs.
		return handled;
	}
}
