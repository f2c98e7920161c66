/*
 * Close-button handler for the feedback prompt: it cancels the pending timeout, then opens the
 * feedback screen at once.
 */
package com.dalromex.dbtel.push;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

	final PushNotificationController controller;

	FeedbackClickListener(PushNotificationController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// Removing what=1 stops TimeoutHandler from opening the feedback screen a second time.
		controller.timeoutHandler.removeMessages(1);

		controller.openFeedbackScreen();
		controller.activity.finishNotification(true);
	}

}
