/*
 * Runnable that shows the registration_callback_started text as a long toast on the controller's
 * activity, then sets the progress controller to step 7.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class CallbackStartedTask implements Runnable {
	final RegistrationCallbacksImpl listener;

	CallbackStartedTask(RegistrationCallbacksImpl listener) {
		this.listener = listener;
	}

	public void run() {
		Toast.makeText(listener.controller.activity,
				listener.controller.getText(R.string.registration_callback_started),
				Toast.LENGTH_LONG).show();
		listener.controller.progressController.setStep(7);
	}
}
