/*
 * Gathers log entries into a pooled batch of fixed capacity and hands the batch to its listener
 * when it fills or when flush is called.
 */
package com.jalvatra.log;

public class LogBufferWriter implements LogSession {

	private int capacity;
	private LogBatchListener listener;
	private LogEntryBatch batch;

	public LogBufferWriter(int capacity, LogBatchListener listener) {
		this.capacity = capacity;
		this.listener = listener;
	}

	public synchronized void write(long timestamp, int level, String tag, String message) {
		// A new batch is taken from the pool on the first write after each flush.
		this.ensureBatch();
		this.batch.add(timestamp, level, tag, message);
		if (this.batch.isFull()) {
			this.flush();
		}
	}

	private void ensureBatch() {
		if (this.batch == null) {
			this.batch = LogEntryBatch.obtain(this.capacity);
		}
	}
	
	public void flush() {
		LogBatchListener listener;
		LogEntryBatch batch;
		// Detaches the batch under the lock so later writes start a fresh one; the listener then
		// owns the batch. With no listener the batch is dropped.
		synchronized (this) {
			listener = this.listener;
			batch = this.batch;
			this.batch = null;
		}
		if (listener != null && batch != null) {
			listener.onBatchReady(this, batch);
		}
	}

}
