/*
 * Shows the clear-text button while the search field has text and hides it when the field is
 * empty. Only onTextChanged does any work.
 */
package com.dalromex.dbtel.features.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final UserAddActivity activity;
	SearchTextWatcher(UserAddActivity a) {
		this.activity = a;
	}
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length()==0) {
			// INVISIBLE keeps the button's space in the layout, so the field doesn't shift when
			// the button disappears.
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
		} else  {
			if(!(activity.clearSearchButton.getVisibility()==View.VISIBLE)) { 
				activity.clearSearchButton.setVisibility(View.VISIBLE);
			}
		}
	}

}
