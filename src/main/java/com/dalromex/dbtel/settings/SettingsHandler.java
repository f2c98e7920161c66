/*
 * Handles messages for SettingsActivity. What 0 starts deactivation, 1 runs deactivateAccount, 2
 * exits the application, and any other code is ignored. Messages run on the looper of the thread
 * that created the handler.
 */
package com.dalromex.dbtel.settings;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;

class SettingsHandler extends Handler {
	final SettingsActivity activity;

	SettingsHandler(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.startDeactivation();
			break;
		case 1:
			activity.deactivateAccount();
			break;
		case 2:
			resetSession();
			break;
		default:
			break;
		}

	}

	private void resetSession() {
		VippieApplication.exitApplication();

	}
}
