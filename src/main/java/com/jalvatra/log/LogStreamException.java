/*
 * Checked exception for failures while opening log files for reading.
 */
package com.jalvatra.log;

public class LogStreamException extends Exception {

	public LogStreamException( ) {
		super();
	}
	
	public LogStreamException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
