/*
 * Formats millisecond timestamps as date, time and milliseconds, with a colon before the
 * milliseconds.
 */
package com.jalvatra.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTimestampFormatter implements LogSink {

	private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	private final Date date = new Date();

	/**
	 * Synchronized because SimpleDateFormat and the reused Date are not thread-safe.
	 */
	public synchronized String format(long timestamp) {
		date.setTime(timestamp);
		return formatter.format(date);
	}

}
