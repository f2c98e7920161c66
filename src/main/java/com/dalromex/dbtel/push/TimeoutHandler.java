/*
 * Runs the delayed action that PushNotificationController scheduled, once its 4000 ms timeout
 * expires.
 */
package com.dalromex.dbtel.push;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {

	final PushNotificationController controller;

	TimeoutHandler(PushNotificationController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dispatches on arg1, not what: 1 opens the store, 2 opens feedback, and any other value
		// is ignored and leaves the notification open.
		switch (msg.arg1) {
		case 1:
			controller.redirectToMarket();
			controller.activity.finishNotification(true);
			break;
		case 2:
			controller.openFeedbackScreen();
			controller.activity.finishNotification(true);
			break;
		default:
			break;
		}
	}

}
