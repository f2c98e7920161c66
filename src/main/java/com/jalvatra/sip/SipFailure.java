/*
 * Immutable pair of a SIP status and its reason; toString joins them on one line, for example 404
 * followed by the reason.
 */
package com.jalvatra.sip;

/**
 * An error answer of the SIP service: its status code and reason.
 */
public class SipFailure {

	public final int code;
	public final String reason;

	public SipFailure(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	@Override
	public String toString() {
		return code + " " + reason;
	}
}
