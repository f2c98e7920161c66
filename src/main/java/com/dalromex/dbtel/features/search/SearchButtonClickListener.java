/*
 * Validates and starts a search. The field text is lowercased into pendingNumber, which later
 * filtering and fallback searches read.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

class SearchButtonClickListener implements View.OnClickListener {

	final UserAddActivity activity;
	
	SearchButtonClickListener(UserAddActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.pendingNumber = activity.searchText.getText().toString();
		activity.pendingNumber = activity.pendingNumber.toLowerCase();
		
		// Fewer than three characters only shows a toast, e.g. "ab" is rejected while "Anna"
		// searches for "anna".
		if (StringUtils.isEmpty(activity.pendingNumber) || (activity.pendingNumber.length()<3)) {
			Toast.makeText(activity.activityContext, R.string.add_min_char, Toast.LENGTH_LONG).show();
		} else {
			activity.searchText.clearFocus();	
			activity.hideKeyboard();
			// Old rows are cleared before the search so they don't show beside the new results.
			activity.resultsAdapter.clearResults();
			activity.searcher.search(activity.pendingNumber);
		}
	}
}
