/*
 * Scroll listener that marks the activity not ready while the list is being dragged and ready
 * again once scrolling stops.
 */
package com.dalromex.dbtel.messages;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final MessagesActivity activity;

    ListScrollListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 1 is AbsListView's touch-scroll state and 0 its idle state; the fling state 2
        // leaves the flag unchanged.
        if (scrollState == 1) {
            this.activity.setReady(false);
        }
        if (scrollState == 0) {
            this.activity.setReady(true);
        }
    }
}
