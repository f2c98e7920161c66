/*
 * Close-button handler set by openMarket: it cancels the scheduled timeout and opens the store
 * page at once.
 */
package com.dalromex.dbtel.push;

import android.view.View;

class MarketClickListener implements View.OnClickListener {

	final PushNotificationController controller;

	MarketClickListener(PushNotificationController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// Without this, the delayed what=1 message would redirect a second time.
		controller.timeoutHandler.removeMessages(1);

		controller.redirectToMarket();
		controller.activity.finishNotification(true);
	}
}
