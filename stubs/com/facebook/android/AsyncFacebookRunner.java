package com.facebook.android;

/**
 * Stands in for the Facebook SDK's background request runner; the app only creates it.
 */
public class AsyncFacebookRunner {

	/**
	 * The session is dropped, whereas the SDK's runner keeps it to run its requests.
	 */
	public AsyncFacebookRunner(Facebook facebook) {
	}
}
