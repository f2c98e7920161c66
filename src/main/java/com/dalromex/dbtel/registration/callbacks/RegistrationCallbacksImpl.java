/*
 * Receives registration outcomes through RegistrationCallbacks and turns most of them into
 * Runnable tasks. Each task goes to controller.fragmentHelper.post along with a tag string that
 * names the event. Every task keeps a reference to this object and reaches the fragment through
 * its controller field, so the fragment is the shared state that all tasks read and change. Three
 * callbacks do nothing, and onRegistrationFinished acts on the controller directly instead of
 * posting a task.
 */
package com.dalromex.dbtel.registration.callbacks;

class RegistrationCallbacksImpl implements RegistrationCallbacks {

	/**
	 * Fragment that every task works on; it is package-private so the task classes in this package
	 * can reach its members through listener.controller.
	 */
	final NumberRegistrationFragment controller;

	RegistrationCallbacksImpl(NumberRegistrationFragment controller) {
		this.controller = controller;
	}

	@Override
	public void accountAlreadyExists(String userName, String userPassword,
									 String localPhoneNumber, String countryCode) {
		// The callback's argument order (name, password, number, country code) is rearranged here
		// into the task constructor's order (number, country code, name, password);
		// accountActivated does the same rearrangement.
		controller.fragmentHelper.post(new AccountExistsTask(this, localPhoneNumber, countryCode,
						userName, userPassword),
				"onAccountAlreadyExists");


	}

	@Override
	public void badlyDeactivatedAccount() {
		controller.fragmentHelper.post(new BadlyDeactivatedToast(this), "onBadlyDeactivatedAccount");
	}

	@Override
	public void apiErrorSmsSentError() {
		controller.fragmentHelper.post(new TryInHourToast(this), "onApiErrorSmsSentError");
	}

	@Override
	public void wrongNumberSmsSentError() {
		controller.fragmentHelper.post(new WrongNumberToast(this), "onWrongNumberSmsSentError");
	}

	@Override
	public void blacklistedNumberSmsSentError() {
		controller.fragmentHelper.post(new ResetRegistrationTask(this), "onBlacklistedNumberSmsSentError");
	}

	/**
	 * Server errors, unhandled codes and code 427 are deliberately ignored here.
	 */
	@Override
	public void onServerError() {
	}

	@Override
	public void connectionError() {
		controller.fragmentHelper.post(new NoInternetToast(this), "onConnectionError");
	}

	@Override
	public void onUnexpectedReply() {
	}

	@Override
	public void tooManySmsRequests() {
		controller.fragmentHelper.post(new TooManySmsToast(this), "onTooManySmsRequests");
	}

	@Override
	public void wrongAuthorizationCode() {
		controller.fragmentHelper.post(new WrongAuthCodeToast(this), "onWrongAuthorizationCode");
	}

	@Override
	public void tooManyAuthorizationAttempts() {
		controller.fragmentHelper.post(new TooManyAttemptsToast(this), "onTooManyAuthorizationAttempts");
	}

	@Override
	public void smsState(Boolean safe) {
		// The Boolean is passed on unchanged. SmsStateTask unboxes it only when it runs, so a null
		// value fails there rather than here.
		controller.fragmentHelper.post(new SmsStateTask(this, safe), "onSmsState");
	}

	@Override
	public void smsPending() {
		controller.fragmentHelper.post(new SmsPendingTask(this), "onSmsPending");
	}

	@Override
	public void accountActivated(String userName, String userPassword,
								 String localPhoneNumber, String countryCode) {
		controller.fragmentHelper.post(new AccountActivatedTask(this, localPhoneNumber, countryCode,
				userName, userPassword), "onAccountActivated");
	}

	@Override
	public void onCode427() {
	}

	@Override
	public void onRegistrationFinished() {
		// This callback is not posted as a task. The flag is set before the dialog is requested,
		// so codeRequested is already true by the time showNoCodeDialog runs.
		controller.codeRequested = true;
		controller.showNoCodeDialog();
	}

	@Override
	public void feedbackSent(boolean success) {
		controller.fragmentHelper.post(new FeedbackSentTask(this, success), "onFeedbackSent");
	}

	@Override
	public void callbackStarted() {
		controller.fragmentHelper.post(new CallbackStartedTask(this), "onCallbackStarted");
	}

	@Override
	public void activationError() {
		controller.fragmentHelper.post(new ActivationErrorTask(this), "onAccountActivationError");
	}

	@Override
	public void alreadyExistNumberError() {
		controller.fragmentHelper.post(new AlreadyExistNumberToast(this),
				"onAlreadyExistNumberError");
	}

	@Override
	public void alreadyAssignedNumberError() {
		controller.fragmentHelper.post(new AlreadyAssignedNumberToast(this),
				"onAlreadyAssignedNumberError");
	}

}
