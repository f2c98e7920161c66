package com.dalromex.dbtel.dialer;

/**
 * Saves the email off the UI thread, then submits the feedback.
 */
class FeedbackCheckThread
	extends
		Thread {
	final FeedbackActivity activity;

	final String message;

	FeedbackCheckThread(FeedbackActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		boolean success = activity.saveEmail(message);
		// An e-mail that could not be saved is reported; submit runs in either case.
		if (!success) {
			activity.showEmailError();
		}
		activity.submit();
	}
}
