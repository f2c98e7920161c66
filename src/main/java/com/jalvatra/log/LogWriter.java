/*
 * Interface for log output: writing entries, flushing, requesting a readable stream and closing.
 */
package com.jalvatra.log;

public interface LogWriter {

	void write(long timestamp, int level, String tag, String message);
	
	void flush();

	void setHandler(LogStreamHandler handler);

	void close();
	
}
