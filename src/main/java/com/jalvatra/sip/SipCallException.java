/*
 * Checked exception for refused call requests; each constructor passes a message, a cause or
 * nothing straight to Exception.
 */
package com.jalvatra.sip;

/**
 * A call request the calls manager cannot carry out: no such call, a call limit, a conference
 * that cannot be made or ended.
 */
public class SipCallException extends Exception {

	public SipCallException() {
		super();
	}

	public SipCallException(String message) {
		super(message);
	}

	public SipCallException(Throwable cause) {
		super(cause);
	}
}
