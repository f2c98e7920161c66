/*
 * Pauses avatar display and drops search focus once the user starts dragging the contacts list,
 * and turns avatars back on when scrolling stops; fling states change nothing.
 */
package com.dalromex.dbtel.contacts;

import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {
	final ContactsActivity activity;

	ContactsScrollListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.setAvatarsEnabled(false);
			activity.clearSearchFocus();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.setAvatarsEnabled(true);
		}
	}

}
