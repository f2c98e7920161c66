/*
 * Adapts a CallLogEntry array to rows of the calls_log_row layout. Callers replace the array with
 * setCalls and then call notifyDataSetChanged. getView recycles convertView and leaves the filling
 * to bindRow, which CallsLogRowAdapter extends to add row actions.
 */
package com.dalromex.dbtel.callslog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.DateFormatter2;
import com.jalvatra.calllog.CallLogEntry;

/**
 * Shows call log entries, one row each: the direction icon, the name with the number of calls
 * folded into the row, the number and the time.
 */
public class CallLogListAdapter extends BaseAdapter {

	protected final Context context;
	private final LayoutInflater inflater;
	/**
	 * Never null: it starts empty and setCalls swaps a null for an empty array, so getCount and
	 * getItem need no check.
	 */
	private CallLogEntry[] calls = new CallLogEntry[0];

	public CallLogListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** A null array shows no rows. */
	public void setCalls(CallLogEntry[] calls) {
		this.calls = (calls != null ? calls : new CallLogEntry[0]);
	}

	@Override
	public int getCount() {
		return calls.length;
	}

	@Override
	public Object getItem(int position) {
		return calls[position];
	}

	@Override
	public long getItemId(int position) {
		Long id = calls[position].getId();
		// An entry without a stored id falls back to its position.
		return (id != null ? id.longValue() : position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is bound again in full, so every view that bindRow touches must be set on
		// each call.
		if (row == null) {
			row = inflater.inflate(R.layout.calls_log_row, parent, false);
		}
		bindRow(row, calls[position]);
		return row;
	}

	protected void bindRow(View row, CallLogEntry entry) {
		ImageView typeIcon = (ImageView) row.findViewById(R.id.calls_log_type);
		typeIcon.setImageResource(getTypeIcon(entry.getType()));

		String name = entry.getName();
		if (entry.getGroupCount() > 1) {
			// A run of three calls from Alice shows as "Alice (3)"; a single call shows only the
			// name.
			name = String.format("%s (%d)", name, Integer.valueOf(entry.getGroupCount()));
		}
		((TextView) row.findViewById(R.id.calls_log_name)).setText(name);
		((TextView) row.findViewById(R.id.calls_log_number)).setText(getDisplayNumber(entry.getNumber()));

		String time = "";
		if (entry.getDate() != null) {
			time = DateFormatter2.formatDateTime(context, entry.getDate());
		}
		// A zero-length call shows only the time; with no date but a duration, the text starts
		// with a space before the duration.
		if (entry.getDuration() > 0) {
			time = time + " " + DateFormatter2.formatDuration(entry.getDuration());
		}
		((TextView) row.findViewById(R.id.calls_log_date)).setText(time);

		// Always hidden in this adapter; CallsLogRowAdapter decides its visibility per row.
		row.findViewById(R.id.calls_log_remove).setVisibility(View.GONE);
	}

	/** Phone numbers are stored with the "int" prefix of their login, which is not shown. */
	static String getDisplayNumber(String number) {
		if (number != null && number.startsWith("int")) {
			// "int123" becomes "123"; null and other numbers pass through unchanged.
			return number.substring(3);
		}
		return number;
	}

	static int getTypeIcon(int type) {
		// The type codes follow CallLogRepository: 0 and 1 get their own icons, while 2 and any
		// unknown value fall to the missed icon.
		switch (type) {
			case 0:
				return R.drawable.ic_calls_log_incoming;
			case 1:
				return R.drawable.ic_calls_log_outgoing;
			default:
				return R.drawable.ic_calls_log_missed;
		}
	}
}
