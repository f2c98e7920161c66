/*
 * Listener of the account's registration status, for views. In onRegistrationError, permanent is 1
 * or 0 and tells whether retrying could help; it is 1 after refused credentials, for example.
 */
package com.jalvatra.sip;

/**
 * The registration status of the account, for views that show it.
 */
public interface SipStatusCallback {

	void onRegistered(SipEngine2 engine);

	/**
	 * Registration failed with the given SIP status; permanent is 1 when a retry will not help
	 * (the credentials or the account were refused), otherwise 0.
	 */
	void onRegistrationError(SipEngine2 engine, int code, int permanent, String reason);

	void onUnregistered(SipEngine2 engine);

	void onStarted(SipEngine2 engine);

	void onStopped(SipEngine2 engine);
}
