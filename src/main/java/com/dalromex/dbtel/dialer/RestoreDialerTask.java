/*
 * Runnable that reconnects the SIP manager when it reports needing it, then launches the dialer
 * tabs activity in a new task with the ACTION_RESTORE action.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;

import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.VippieApplication;

class RestoreDialerTask implements Runnable {
	final BaseCallingActivity activity;

	RestoreDialerTask(BaseCallingActivity a) {
		activity = a;
	}

	public void run() {
		if (VippieApplication.getSipManager().needsReconnect()) {
			VippieApplication.reconnect();
		}

		Intent intent = new Intent(activity, DialerTabsActivity.class).setAction("ACTION_RESTORE")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}
}
