/*
 * Runnable that carries the details of an account that already exists. When run, it passes them to
 * the controller's showExistingAccountError, using the same argument layout as
 * AccountActivatedTask: an empty fourth argument, then controller.concat(phoneNumber,
 * countryCode).
 */
package com.dalromex.dbtel.registration.callbacks;

class AccountExistsTask implements Runnable {
	final RegistrationCallbacksImpl listener;
	final String phoneNumber;
	final String countryCode;
	final String userName;
	final String userPassword;

	AccountExistsTask(RegistrationCallbacksImpl listener, String phoneNumber, String countryCode, String userName,
					  String userPassword) {
		this.listener = listener;
		this.phoneNumber = phoneNumber;
		this.countryCode = countryCode;
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public void run() {
		String localNumber = listener.controller.concat(phoneNumber, countryCode);
		listener.controller.showExistingAccountError(userName, userPassword, phoneNumber, "",
				localNumber);
	}
}
