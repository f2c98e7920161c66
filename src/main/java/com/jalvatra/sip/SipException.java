/*
 * Extends CallOperationException, so a catch of that type also catches this. Each constructor
 * passes a message, a cause or nothing straight up.
 */
package com.jalvatra.sip;

/**
 * A failure of the SIP service. The call operations of a call throw it, and the calls manager's
 * operations pass it on as the call operation failure it is.
 */
public class SipException extends CallOperationException {

	public SipException() {
		super();
	}

	public SipException(String message) {
		super(message);
	}

	public SipException(Throwable cause) {
		super(cause);
	}
}
