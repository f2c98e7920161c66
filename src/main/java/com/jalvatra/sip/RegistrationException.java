/*
 * Checked wrapper around the cause that made register or unregister fail.
 */
package com.jalvatra.sip;

/**
 * Registering or unregistering the account with the SIP service failed.
 */
public class RegistrationException extends Exception {

	public RegistrationException(Throwable cause) {
		super(cause);
	}
}
