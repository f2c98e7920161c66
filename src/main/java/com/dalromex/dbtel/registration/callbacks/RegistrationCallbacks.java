/*
 * Declares one method per outcome of the registration flow, so an implementer handles each error
 * kind on its own; the two account methods carry the user name, password, country code and phone
 * number, while smsState and feedbackSent carry a single flag.
 */
package com.dalromex.dbtel.registration.callbacks;

/**
 * Events of the phone-number registration (RegistrationManager). They arrive on worker threads,
 * so implementers post any UI work.
 */
public interface RegistrationCallbacks {

	void accountAlreadyExists(String userName, String userPassword, String countryCode, String phoneNumber);

	void accountActivated(String userName, String userPassword, String countryCode, String phoneNumber);

	void badlyDeactivatedAccount();

	void apiErrorSmsSentError();

	void wrongNumberSmsSentError();

	void blacklistedNumberSmsSentError();

	void tooManySmsRequests();

	void wrongAuthorizationCode();

	void tooManyAuthorizationAttempts();

	void smsState(Boolean delivered);

	void smsPending();

	void onRegistrationFinished();

	void feedbackSent(boolean success);

	void callbackStarted();

	void activationError();

	void alreadyExistNumberError();

	void alreadyAssignedNumberError();

	void connectionError();

	/** Server error (code 500). */
	void onServerError();

	/** Any reply code that has no handler of its own. */
	void onUnexpectedReply();

	/** Reply code 427. */
	void onCode427();
}
