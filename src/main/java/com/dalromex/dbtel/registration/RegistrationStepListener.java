/*
 * Callback interface with one method for each registration outcome.
 */
package com.dalromex.dbtel.registration;

public interface RegistrationStepListener {
	void onVerificationRequired();

	void onActivationRequired();

	void onRegistrationSucceeded();

	void onFailure();
}
