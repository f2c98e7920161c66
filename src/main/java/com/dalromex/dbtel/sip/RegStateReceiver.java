/*
 * Receives registration-state broadcasts, passes the state code and info text to the SipManager,
 * and then refreshes the registration notification.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.util.NotificationHelper;

class RegStateReceiver extends BroadcastReceiver {
	final SipManager manager;

	RegStateReceiver(SipManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent with no extras throws NullPointerException here, and a missing state reads as
		// 0.
		int regstate = intent.getExtras().getInt("EXTRA_REGSTATE");
		String regstate_info = intent.getExtras().getString("EXTRA_REGSTATE_INFO");

		this.manager.onRegistrationStateChanged(regstate, regstate_info);
		// the service's ongoing notification shows the new state
		NotificationHelper.showRegisterNotification(context);
	}
}
