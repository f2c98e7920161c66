/*
 * On a tap on a result row, stores that user as the activity's foundUser, which the add-contact
 * and avatar code read. It then posts state 2, queues the user's avatar and shows the user's
 * details.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	
	final UserAddActivity activity;
	
	SearchItemClickListener(UserAddActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FoundUser sel = (FoundUser)activity.resultsAdapter.getItem(position);
		activity.foundUser = sel;
		activity.stateController.postState(2);
		activity.searcher.queueAvatarFor(sel);
		activity.searchCallback.showFoundUser(sel);
	}
}
