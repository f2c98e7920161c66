/*
 * Callback interface that receives a message when registration fails.
 */
package com.dalromex.dbtel.registration.callbacks;

public interface RegistrationErrorListener {
	void onRegistrationError(final String message);
}
