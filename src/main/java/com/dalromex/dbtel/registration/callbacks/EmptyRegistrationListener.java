/*
 * Every callback method has an empty body, so an instance accepts each registration event,
 * including the account details given to accountAlreadyExists and accountActivated, and ignores
 * it. The class is not final, so a subclass can override only the events it cares about and leave
 * the rest silent.
 */
package com.dalromex.dbtel.registration.callbacks;

class EmptyRegistrationListener implements RegistrationCallbacks {
	final RegistrationManager owner;

	EmptyRegistrationListener(RegistrationManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void wrongNumberSmsSentError() {
	}


	@Override
	public void tooManySmsRequests() {
	}

	@Override
	public void tooManyAuthorizationAttempts() {
	}

	@Override
	public void smsState(Boolean errorOccurred) {		
	}

	@Override
	public void smsPending() {
	}

	@Override
	public void onRegistrationFinished() {
	}

	@Override
	public void callbackStarted() {
	}

	@Override
	public void feedbackSent(boolean status) {
	}

	@Override
	public void connectionError() {
	}

	@Override
	public void accountAlreadyExists(String udid, String phoneNumber,
			String username, String password) {
	}

	@Override
	public void accountActivated(String udid, String phoneNumber,
			String username, String password) {
	}

	@Override
	public void wrongAuthorizationCode() {
	}

	@Override
	public void apiErrorSmsSentError() {
	}

	@Override
	public void activationError() {
	}

	@Override
	public void alreadyExistNumberError() {
	}

	@Override
	public void alreadyAssignedNumberError() {
	}

	@Override
	public void badlyDeactivatedAccount() {
	}


	@Override
	public void blacklistedNumberSmsSentError() {
	}

	@Override
	public void onServerError() {

	}

	@Override
	public void onUnexpectedReply() {

	}

	/**
	 * Like every other method here, this ignores the event.
	 */
	@Override
	public void onCode427() {

	}

}
