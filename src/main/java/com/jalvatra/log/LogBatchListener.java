/*
 * Callback receiving a filled or flushed batch of log entries from a session.
 */
package com.jalvatra.log;

public interface LogBatchListener {

	void onBatchReady(LogSession session, LogEntryBatch batch);

}
