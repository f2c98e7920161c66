/*
 * Re-sends the last registration id through the receiver on a background thread. It then
 * broadcasts the boolean result of registerService as the "logout_state" extra, so receivers of
 * the logout callback action learn the outcome.
 */
package com.dalromex.dbtel.push;

import android.content.Context;
import android.content.Intent;

class LogoutBroadcastThread extends Thread {

	final VippiePushReceiver receiver;
	final Context context;

	LogoutBroadcastThread(VippiePushReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		boolean status = this.receiver.registerService(VippiePushReceiver.lastRegistrationId);

		Intent logoutIntent = new Intent("com.google.android.c2dm.intent.LOGOUT_CALLBACK");
		logoutIntent.putExtra("logout_state", status);

		context.sendBroadcast(logoutIntent);
	}

}
