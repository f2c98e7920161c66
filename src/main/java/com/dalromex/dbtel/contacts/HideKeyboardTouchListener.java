/*
 * Hides the keyboard when a touch lands outside the view, and returns false so the event is not
 * consumed and other handlers still see it.
 */
package com.dalromex.dbtel.contacts;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final ContactsActivity activity;

	HideKeyboardTouchListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			activity.hideKeyboard();
		}

		return false;
	}

}
