/*
 * Background job that opens the storage's combined log stream and passes it to a handler,
 * reporting open failures through onError.
 */
package com.jalvatra.log;

import com.jalvatra.util.Logger;

import java.io.InputStream;

class LogStreamTask implements Runnable {
	final FileLogStorage storage;
	final LogStreamHandler handler;
	
	LogStreamTask(FileLogStorage storage, LogStreamHandler handler) {
		this.storage = storage;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			InputStream in = storage.openStream();
			try {
				// On a normal return the handler owns the stream and must close it; the stream is
				// closed here only when the handler throws.
				handler.onStream(this.storage, in);
			} catch (Exception e) {
				// An exception thrown by the handler is logged but not passed to onError.
				Logger.warn("Uncaught error in log input stream handler: " + e);
				try {
					in.close();
				} catch (Exception e2) {
					Logger.warn("Could not close input stream");
				}
			}
		} catch (LogStreamException e) {
			Logger.error("Could not get input stream from write manager: " + e);
			handler.onError(this.storage, e);
		}
	}

}
