/*
 * Handler for the splash screen. Message 0 calls startMain, and every other message goes to the
 * base Handler implementation.
 */
package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;

class SplashHandler
	extends
		Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				activity.startMain();
				break;
			}
			default: {
				super.handleMessage(msg);
			}
		}
	}
}
