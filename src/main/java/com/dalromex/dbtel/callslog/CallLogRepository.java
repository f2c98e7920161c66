/*
 * Keeps the call log as a singleton over the calls_log table, reached through
 * DatabaseHelper.getDatabase(). Writes go through insert, removeEntry and the two delete methods.
 * Each write ends by calling every registered listener synchronously on the writing thread. Every
 * read goes through query, which builds StoredEntry objects newest first, and getGroupedEntries
 * folds consecutive rows of those results.
 */
package com.dalromex.dbtel.callslog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.dbtel.DatabaseHelper;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call log, kept in the app's database. An entry's number is the login of the remote party
 * ("int" followed by the digits for a phone number), its name the display name of the call, and
 * its type the call direction: 0 incoming, 1 outgoing, 2 missed or rejected. Listeners hear of
 * every change.
 */
public class CallLogRepository implements CallLogStore {

	/** How many of the newest calls the latest and grouped lists hold. */
	static final int LATEST_LIMIT = 100;

	private static final String TABLE = "calls_log";

	/**
	 * The order here fixes the cursor indices 0 to 5 that query reads; split(", ") turns the
	 * string into the projection array.
	 */
	private static final String COLUMNS = "id, number, name, type, duration, date";

	/**
	 * Created lazily by getInstance, which is synchronized so that two threads cannot create two
	 * instances.
	 */
	private static CallLogRepository instance;

	/**
	 * Iteration runs over a snapshot, so a listener may remove itself inside onChanged without
	 * breaking the loop; addIfAbsent keeps a listener that subscribes again from being called
	 * twice.
	 */
	private final CopyOnWriteArrayList<CallLogListener> listeners = new CopyOnWriteArrayList<CallLogListener>();

	private CallLogRepository() {
	}

	public static synchronized CallLogRepository getInstance() {
		if (instance == null) {
			instance = new CallLogRepository();
		}
		return instance;
	}

	@Override
	public void addListener(CallLogListener listener) {
		listeners.addIfAbsent(listener);
	}

	@Override
	public void removeListener(CallLogListener listener) {
		listeners.remove(listener);
	}

	private void notifyChanged() {
		for (CallLogListener listener : listeners) {
			listener.onChanged();
		}
	}

	/**
	 * The number is the URI's user; a URI without a display name is shown by that number.
	 */
	@Override
	public void addCall(SipUri uri, int direction, int duration, Date date) {
		String number = uri.getUser();
		String name = uri.getDisplayName();
		// An empty display name counts as missing too, so the row still shows the number.
		if (name == null || name.length() == 0) {
			name = number;
		}
		insert(number, name, direction, duration, date);
	}

	@Override
	public void addEntry(CallLogEntry entry) {
		insert(entry.getNumber(), entry.getName(), entry.getType(), entry.getDuration(), entry.getDate());
	}

	private void insert(String number, String name, int type, int duration, Date date) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		values.put("type", type);
		values.put("duration", duration);
		// A missing date is stamped with the current time; dates are stored as epoch milliseconds.
		values.put("date", (date != null ? date : new Date()).getTime());
		// SQLiteDatabase.insert returns -1 on failure; that id is only logged, and the listeners
		// are notified either way.
		long id = DatabaseHelper.getDatabase().insert(TABLE, null, values);
		Logger.debug("CallLogRepository: added call " + id + " number: " + number + " type: " + type);
		notifyChanged();
	}

	/** All calls of the number, newest first. */
	@Override
	public CallLogEntry[] getEntriesByNumber(String number) {
		return query("number = ?", new String[] { number }, null);
	}

	/** The newest calls of the number, or of every number when it is null, newest first. */
	@Override
	public CallLogEntry[] getLatestEntries(String number) {
		if (number == null) {
			// Both branches cap the result in SQL at LATEST_LIMIT rows, before any grouping
			// happens.
			return query(null, null, String.valueOf(LATEST_LIMIT));
		}
		return query("number = ?", new String[] { number }, String.valueOf(LATEST_LIMIT));
	}

	/**
	 * The latest entries with each run of consecutive calls of one number and type folded into
	 * its newest call, which then holds the ids of the whole run.
	 */
	@Override
	public CallLogEntry[] getGroupedEntries(String number) {
		CallLogEntry[] entries = getLatestEntries(number);
		ArrayList<CallLogEntry> groups = new ArrayList<CallLogEntry>();
		CallLogEntry group = null;
		// Only adjacent rows merge. Newest-first rows A missed, A missed, B outgoing, A missed
		// give three groups, the first with a count of 2 and two ids. The group is the newest
		// StoredEntry itself, changed in place. Because the limit applies first, a run cut off by
		// it is folded only up to the 100th row.
		for (CallLogEntry entry : entries) {
			if (group != null && group.getType() == entry.getType() && equal(group.getNumber(), entry.getNumber())) {
				group.incrementGroupCount();
				group.addId(entry.getId());
			} else {
				group = entry;
				groups.add(group);
			}
		}
		return groups.toArray(new CallLogEntry[groups.size()]);
	}

	@Override
	public CallLogEntry[] findEntries(int type, String name) {
		return query("type = ? AND name = ?", new String[] { String.valueOf(type), name }, null);
	}

	/** Removes the entry and, for a grouped entry, every call folded into it. */
	@Override
	public void removeEntry(CallLogEntry entry) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		// A StoredEntry already lists its own id, so this loop covers single and grouped rows
		// alike. The second delete runs only for an entry whose id is missing from its list. Each
		// row is deleted on its own, with no transaction around the deletes.
		ArrayList ids = entry.getIds();
		for (Object id : ids) {
			db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
		}
		if (entry.getId() != null && !ids.contains(entry.getId())) {
			db.delete(TABLE, "id = ?", new String[] { String.valueOf(entry.getId()) });
		}
		notifyChanged();
	}

	@Override
	public void deleteByNumber(String number) {
		DatabaseHelper.getDatabase().delete(TABLE, "number = ?", new String[] { number });
		// Listeners are notified even when no row matched.
		notifyChanged();
	}

	@Override
	public void deleteEntries(int type, String number) {
		DatabaseHelper.getDatabase().delete(TABLE, "type = ? AND number = ?",
				new String[] { String.valueOf(type), number });
		notifyChanged();
	}

	/** How many missed or rejected calls the log holds. */
	public int getMissedCallCount() {
		// Every missed row is loaded just to count them; "2" is the missed-or-rejected type code.
		return query("type = ?", new String[] { "2" }, null).length;
	}

	private CallLogEntry[] query(String selection, String[] args, String limit) {
		ArrayList<CallLogEntry> result = new ArrayList<CallLogEntry>();
		Cursor cursor = DatabaseHelper.getDatabase().query(TABLE, COLUMNS.split(", "), selection, args, null, null,
				"date DESC, id DESC", limit);
		try {
			while (cursor.moveToNext()) {
				result.add(new StoredEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), new Date(cursor.getLong(5))));
			}
		} finally {
			cursor.close();
		}
		return result.toArray(new CallLogEntry[result.size()]);
	}

	private static boolean equal(String a, String b) {
		// Null-safe string equality, so two null numbers count as the same party.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A row read from the table; it counts as one call and holds its own id.
	 */
	private static class StoredEntry extends CallLogEntry {
		StoredEntry(long id, String number, String name, int type, int duration, Date date) {
			this.id = Long.valueOf(id);
			this.number = number;
			this.name = name;
			this.type = type;
			this.duration = duration;
			this.date = date;
			// A count of 1 and its own id in the id list let getGroupedEntries, removeEntry and
			// CallLogActivity.openEntry treat every row alike.
			this.groupCount = 1;
			addId(this.id);
		}
	}
}
