/*
 * Holds the adapter and the entry that a row was bound to, and on a click hands that entry to
 * CallsLogRowAdapter.toggleFlag.
 */
package com.dalromex.dbtel.callslog;

import android.view.View;

import com.jalvatra.calllog.CallLogEntry;

/**
 * Flags or unflags the tapped call log row.
 */
class RowFlagClickListener implements View.OnClickListener {
	final CallsLogRowAdapter adapter;
	final CallLogEntry entry;

	RowFlagClickListener(CallsLogRowAdapter adapter, CallLogEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleFlag(entry);
	}
}
