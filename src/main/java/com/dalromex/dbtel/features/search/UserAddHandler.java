/*
 * A Handler subclass that only keeps a reference to the activity.
 */
package com.dalromex.dbtel.features.search;

import android.os.Handler;

class UserAddHandler extends Handler {
	final UserAddActivity activity;
	UserAddHandler(UserAddActivity a) {
		this.activity = a;
	}
}
