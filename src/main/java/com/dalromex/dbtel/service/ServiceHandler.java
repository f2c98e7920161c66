/*
 * Dispatches by message code on the looper it was given, so init, deinit and stopSelf run one
 * after another in queue order on that thread and never on the sender's.
 */
package com.dalromex.dbtel.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatra.util.Logger;

/**
 * Runs the SIP service's steps on its own thread: 1 INIT, 2 DEINIT (followed by FINISH unless an
 * INIT is waiting), 3 FINISH (the service stops itself).
 */
class ServiceHandler extends Handler {

	final SipService service;

	ServiceHandler(SipService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				service.init();
				break;
			case 2:
				service.deinit();
				service.scheduleFinish();
				break;
			case 3:
				Logger.debug("SipService finishing");
				service.stopSelf();
				break;
			default:
				// Codes other than 1 to 3 go to Handler's default handling.
				super.handleMessage(msg);
				break;
		}
	}
}
