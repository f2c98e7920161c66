/*
 * Passes list taps on to CallLogActivity.openEntry, looking the entry up by position in the
 * activity's adapter.
 */
package com.dalromex.dbtel.callslog;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.calllog.CallLogEntry;

/**
 * Opens the tapped call log row.
 */
class CallLogItemClickListener implements AdapterView.OnItemClickListener {
	final CallLogActivity activity;

	CallLogItemClickListener(CallLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's current array, which refresh may replace, so the
		// entry is read at the moment of the click.
		activity.openEntry((CallLogEntry) activity.adapter.getItem(position));
	}
}
