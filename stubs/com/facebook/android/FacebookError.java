package com.facebook.android;

/**
 * Stands in for the Facebook SDK's error reported by the server.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
