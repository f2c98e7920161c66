/*
 * Passes either a message or a cause up to SipCallException, so callers can catch it together with
 * the other call errors.
 */
package com.jalvatra.sip;

/**
 * A call operation (make, accept, hang up, hold, DTMF, transfer) that the SIP stack refused or
 * failed.
 */
public class CallOperationException extends SipCallException {

	public CallOperationException() {
		super();
	}

	public CallOperationException(String message) {
		super(message);
	}

	public CallOperationException(Throwable cause) {
		super(cause);
	}
}
