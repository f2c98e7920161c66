/*
 * Maps the keyboard's search, done and send actions onto a click of the search button, so both
 * paths share its length check and setup.
 */
package com.dalromex.dbtel.features.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final UserAddActivity activity;
	SearchEditorActionListener(UserAddActivity a) {
		this.activity = a;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_ACTION_DONE ||
				actionId == EditorInfo.IME_ACTION_SEND) {
			activity.searchButton.performClick();
			handled = true;
		}
		// Other actions return false and are left to the default handling.
		return handled;
	}
}
