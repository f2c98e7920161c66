/*
 * Mutable holder for one log line, overwritten in place when its batch is reused.
 */
package com.jalvatra.log;

public class LogEntry {

	public long timestamp;
	public int level;
	public String tag;
	public String message;

}
