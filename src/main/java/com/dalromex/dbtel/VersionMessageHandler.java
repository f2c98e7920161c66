/*
 * Created in a field initializer of the tabs activity, so it runs on the main looper and can show
 * dialogs. Unknown codes go to the base Handler, whose handleMessage does nothing.
 */
package com.dalromex.dbtel;

import android.os.Handler;
import android.os.Message;

/**
 * Results of the version check: message 0 asks for a required update, message 1 offers an update;
 * obj carries the release notes.
 */
class VersionMessageHandler extends Handler {
	final DialerTabsActivity activity;

	VersionMessageHandler(final DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.showUpdateDialog(true, (String) msg.obj);
				break;
			case 1:
				activity.showUpdateDialog(false, (String) msg.obj);
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
