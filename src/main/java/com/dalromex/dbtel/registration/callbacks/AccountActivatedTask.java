/*
 * Runnable that carries the details of an activated account. When run, it passes them to the
 * controller's showActivatedAccount, with an empty fourth argument and the result of
 * controller.concat(phoneNumber, countryCode) as the last argument.
 */
package com.dalromex.dbtel.registration.callbacks;

class AccountActivatedTask implements Runnable {
	final RegistrationCallbacksImpl listener;
	final String phoneNumber;
	final String countryCode;
	final String userName;
	final String userPassword;

	AccountActivatedTask(RegistrationCallbacksImpl listener, String phoneNumber,
						 String countryCode,
						 String userName, String userPassword) {
		this.listener = listener;
		this.phoneNumber = phoneNumber;
		this.countryCode = countryCode;
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public void run() {
		String localNumber = listener.controller.concat(phoneNumber, countryCode);
		listener.controller.showActivatedAccount(userName, userPassword, phoneNumber,
				"", localNumber);
	}
}
