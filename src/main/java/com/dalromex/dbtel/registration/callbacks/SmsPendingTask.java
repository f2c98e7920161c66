/*
 * Runnable that sets the controller's progress controller to step 2.
 */
package com.dalromex.dbtel.registration.callbacks;

class SmsPendingTask implements Runnable {
	final RegistrationCallbacksImpl listener;

	SmsPendingTask(RegistrationCallbacksImpl listener) {
		this.listener = listener;
	}

	public void run() {
		listener.controller.progressController.setStep(2);

	}
}
