/*
 * Fixed-capacity array of log entries reused through a static pool. obtain takes a pooled batch or
 * makes a new one, add fills the next slot, writeTo prints the filled slots as text lines, and
 * recycle empties the batch and puts it back. Entry objects stay in their slots across reuse, so a
 * reused batch allocates nothing new.
 */
package com.jalvatra.log;

import com.jalvatra.util.Logger;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

public class LogEntryBatch {

	/**
	 * Shared by all batches; every access locks on the list itself.
	 */
	private static final LinkedList pool = new LinkedList();

	private LogEntry[] entries;

	private int size;

	public LogEntryBatch(int capacity) {
		this.entries = new LogEntry[capacity];
	}

	/**
	 * A pooled batch keeps the capacity it was built with; the argument only sizes a new batch.
	 */
	public static LogEntryBatch obtain(int capacity) {
		LogEntryBatch result = poll();
		if (result == null) {
			result = new LogEntryBatch(capacity);
		}
		return result;
	}

	public synchronized void add(long timestamp, int level, String tag, String message) {
		LogEntry[] entries = this.entries;
		int index = this.size;
		if (index < 0 || index >= entries.length) {
			Logger.warn(String.format("LogEntriesCollection invalid index: %d length: %d", index, entries.length));
		}
		// An entry object already in the slot is overwritten rather than replaced.
		LogEntry entry = entries[index];
		if (entry == null) {
			entry = new LogEntry();
			entries[index] = entry;
		}
		entry.timestamp = timestamp;
		entry.level = level;
		entry.tag = tag;
		entry.message = message;
		this.size++;
	}

	public synchronized boolean isFull() {
		return this.size == this.entries.length;
	}

	/**
	 * Writes one line per entry: time, level letter, tag and message.
	 */
	public synchronized void writeTo(Writer out, LogTimestampFormatter formatter) throws IOException {
		for (int i = 0; i < size; i++) {
			LogEntry entry = entries[i];
			// Levels 2 to 7 map to V, D, I, W, E and A; for example, level 5 prints W.
			out.write(formatter.format(entry.timestamp) + " " + "VDIWEA".charAt(entry.level - 2) + "/"
					+ entry.tag + ": " + entry.message + "\n");
		}
	}

	/**
	 * Empties the batch and returns it to the pool for reuse.
	 */
	public void recycle() {
		synchronized (this) {
			// Only size is reset; old entry fields stay until overwritten, and writeTo ignores
			// them because it stops at size. The caller must not touch the batch after this, since
			// another obtain may hand it out.
			this.size = 0;
		}
		synchronized (pool) {
			pool.add(this);
		}
	}

	private static LogEntryBatch poll() {
		synchronized (pool) {
			return (LogEntryBatch) pool.poll();
		}
	}

}
