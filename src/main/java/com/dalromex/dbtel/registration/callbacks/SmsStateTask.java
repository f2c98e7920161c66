/*
 * Runnable that branches on the reported SMS state: true sets progress step 2, and false opens the
 * controller's call-confirmation dialog.
 */
package com.dalromex.dbtel.registration.callbacks;

class SmsStateTask implements Runnable {
	final RegistrationCallbacksImpl listener;
	final Boolean state;

	SmsStateTask(RegistrationCallbacksImpl listener, Boolean state) {
		this.listener = listener;
		this.state = state;
	}

	public void run() {
		if (state) {
			listener.controller.progressController.setStep(2);
		} else {
			listener.controller.showCallConfirmDialog();
		}
	}
}
