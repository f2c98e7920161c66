/*
 * LogWriter that discards every entry and never calls a handler given to setHandler.
 */
package com.jalvatra.log;

public class NoOpLogWriter implements LogWriter {

	@Override
	public void write(long timestamp, int level, String tag, String message) {
	}

	@Override
	public void flush() {
	}

	@Override
	public void setHandler(LogStreamHandler handler) {
	}

	@Override
	public void close() {
	}

}
