/*
 * Empties the search field on click. SearchTextWatcher then hides the clear button because the
 * text length becomes zero.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
	final UserAddActivity activity;
	ClearTextClickListener(UserAddActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View v) {
		
		activity.searchText.setText("");
	}
}
