/*
 * Rebuilds every child of a LinearListView from its adapter on each data change or invalidation,
 * asking the adapter for a new view for each position.
 */
package com.dalromex.dbtel.widget;

import android.database.DataSetObserver;
import android.widget.Adapter;

/**
 * Rebuilds the list's rows from its adapter whenever the adapter's data changes.
 */
class AdapterDataObserver extends DataSetObserver {

	final LinearListView list;
	final LinearListView parent;

	AdapterDataObserver(LinearListView list, LinearListView parent) {
		this.list = list;
		this.parent = parent;
	}

	@Override
	public void onChanged() {
		list.removeAllViews();
		Adapter adapter = list.getAdapter();
		if (adapter != null) {
			// Passing null as convertView offers no old row for reuse, so each position gets a new
			// view.
			for (int i = 0; i < adapter.getCount(); i++)
				list.addView(adapter.getView(i, null, parent));
		}
	}

	@Override
	public void onInvalidated() {
		onChanged();
	}
}
