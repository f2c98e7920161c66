/*
 * Goes in front of an earlier handler and always ends by calling it with the same thread and
 * exception.
 */
package com.dalromex.dbtel.service;

import com.jalvatra.util.Logger;

/**
 * Logs an uncaught exception and releases the SIP stack before the previous handler ends the
 * process.
 */
class ServiceExceptionHandler implements Thread.UncaughtExceptionHandler {

	final SipService service;
	private final Thread.UncaughtExceptionHandler previous;

	ServiceExceptionHandler(SipService service, Thread.UncaughtExceptionHandler previous) {
		this.service = service;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Logger.error("SipService uncaught exception in " + thread.getName(), e);
		// A failure in deinit itself is caught and logged so that the previous handler is still
		// reached; with no previous handler, nothing more happens after the release.
		try {
			service.deinit();
		} catch (Throwable t) {
			Logger.error("SipService release after crash failed", t);
		}
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
