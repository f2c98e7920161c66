/*
 * Login dialog listener that persists the new session on success and then hands control to the
 * caller's callback. Errors and cancellation use the base class toasts.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;
import android.os.Bundle;

final class LoginListener extends FacebookDialogListener {
    final FacebookManager manager;
	private final LoggedInCallback callback;

	public LoginListener(FacebookManager manager, Activity activity,LoggedInCallback callback) {
		super(activity);
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onComplete(Bundle values) {
		// Saving first means the session is persisted even if the callback fails.
		manager.saveSession();
		callback.onLoggedIn(activity);
	}
}
