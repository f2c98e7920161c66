/*
 * Posted by SearchResultCallback.refreshView to redraw the result list and reload the selected
 * user's avatar through the UI handler.
 */
package com.dalromex.dbtel.features.search;

class RefreshListRunnable implements Runnable {
	final SearchResultCallback outer;
	RefreshListRunnable(SearchResultCallback o) {
		this.outer = o;
	}
	@Override
	public void run() {
		outer.activity.resultsAdapter.notifyDataSetChanged();
		outer.refreshAvatar();
	}
}
