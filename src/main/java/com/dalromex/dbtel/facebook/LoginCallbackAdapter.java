/*
 * Login callback used by the wall-post yes button. Once login succeeds, it posts to the wall
 * through that button's manager.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;

class LoginCallbackAdapter implements LoggedInCallback {

	final WallPostYesListener parent;
	LoginCallbackAdapter(final WallPostYesListener parent) {
		this.parent = parent;
	}

	@Override
	public void onLoggedIn(final Activity activity) {
		parent.manager.postToWall(activity);
	}

}
