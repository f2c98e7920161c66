package com.facebook.android;

/**
 * Stands in for the Facebook SDK's error of a log-in or dialog screen.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
