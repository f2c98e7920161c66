/*
 * Handles messages for a SendingIndicator; only what == 1 advances its frame, and every other
 * message is dropped.
 */
package com.dalromex.dbtel.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 moves the indicator's animation to its next frame, which schedules the one after.
 */
class IndicatorHandler extends Handler {

	final SendingIndicator indicator;

	IndicatorHandler(SendingIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1)
			indicator.nextFrame();
	}
}
