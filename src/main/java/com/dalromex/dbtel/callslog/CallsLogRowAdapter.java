/*
 * Extends CallLogListAdapter with a flag for each row. A row click goes through
 * RowFlagClickListener to toggleFlag, which flips the entry's id in the flagged set and redraws
 * the list. bindRow then sets up the remove button from that set.
 */
package com.dalromex.dbtel.callslog;

import android.content.Context;
import android.view.View;

import com.dalromex.dbtel.R;
import com.jalvatra.calllog.CallLogEntry;

import java.util.HashSet;

/**
 * Call log rows that can be acted on: a tap on a row flags it and shows its remove button, whose
 * click listener comes from getEntryClickListener.
 */
public class CallsLogRowAdapter extends CallLogListAdapter {

	/**
	 * Flags are keyed by entry id, so they survive a new call array as long as the ids stay the
	 * same.
	 */
	private final HashSet<Long> flagged = new HashSet<Long>();

	public CallsLogRowAdapter(Context context) {
		super(context);
	}

	/** The listener of a flagged row's remove button; none by default. */
	public View.OnClickListener getEntryClickListener(CallLogEntry entry) {
		return null;
	}

	/** Unflags every row. */
	public void resetFlags() {
		flagged.clear();
	}

	final void toggleFlag(CallLogEntry entry) {
		// remove returns false when the id was not flagged, which is the cue to add it.
		if (!flagged.remove(entry.getId())) {
			flagged.add(entry.getId());
		}
		notifyDataSetChanged();
	}

	@Override
	protected void bindRow(View row, CallLogEntry entry) {
		super.bindRow(row, entry);
		// Listeners are set on every bind and cleared on unflagged rows, because a recycled row
		// would otherwise keep the previous entry's listeners.
		row.setOnClickListener(new RowFlagClickListener(this, entry));

		View removeButton = row.findViewById(R.id.calls_log_remove);
		if (flagged.contains(entry.getId())) {
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setOnClickListener(getEntryClickListener(entry));
		} else {
			removeButton.setVisibility(View.GONE);
			removeButton.setOnClickListener(null);
		}
	}
}
