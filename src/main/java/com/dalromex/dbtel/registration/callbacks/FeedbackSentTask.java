/*
 * Runnable that reports whether feedback was sent. On success it shows the
 * registration_we_will_get text, otherwise registration_we_will_get_error; both appear as long
 * toasts on the controller's activity.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class FeedbackSentTask implements Runnable {
	final RegistrationCallbacksImpl listener;
	final boolean success;

	FeedbackSentTask(RegistrationCallbacksImpl listener, boolean success) {
		this.listener = listener;
		this.success = success;
	}

	public void run() {
		Toast toast = success
				? Toast.makeText(listener.controller.activity,
				listener.controller.getText(R.string.registration_we_will_get), Toast.LENGTH_LONG)
				: Toast.makeText(listener.controller.activity,
				listener.controller.getText(R.string.registration_we_will_get_error),
				Toast.LENGTH_LONG);
		toast.show();
	}
}
