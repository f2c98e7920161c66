/*
 * Handler for the "yes" button of the wall-post prompt. With a valid session it posts at once;
 * otherwise it logs in and posts from the login callback.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;
import android.content.DialogInterface;

class WallPostYesListener implements DialogInterface.OnClickListener {
	final FacebookManager manager;
	final Activity activity;

	WallPostYesListener(final FacebookManager manager, final Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	// The session is checked at click time, so a login made after the prompt opened is still
	// honoured.
	if(!manager.isLoggedIn()) {
			manager.login(activity, new LoginCallbackAdapter(this));
		} else {
			manager.postToWall(activity);	
		}
		
	}

}
