/*
 * Runnable that sets the controller's progress controller to step 2, the same step SmsPendingTask
 * sets.
 */
package com.dalromex.dbtel.registration.callbacks;

class ActivationErrorTask implements Runnable {
	final RegistrationCallbacksImpl listener;

	ActivationErrorTask(RegistrationCallbacksImpl listener) {
		this.listener = listener;
	}

	public void run() {
		listener.controller.progressController.setStep(2);
	}
}
