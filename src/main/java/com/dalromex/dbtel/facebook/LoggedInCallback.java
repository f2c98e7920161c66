/*
 * Callback run after a Facebook login completes, given the activity that started the login.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;

public interface LoggedInCallback {
	public void onLoggedIn(Activity activity);
}
