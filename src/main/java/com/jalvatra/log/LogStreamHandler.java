/*
 * Receives the concatenated log stream, or the exception when the stream could not be opened.
 */
package com.jalvatra.log;

import java.io.InputStream;

public interface LogStreamHandler {

	void onStream(LogWriter manager, InputStream in);
	
	void onError(LogWriter manager, Exception cause);

}
