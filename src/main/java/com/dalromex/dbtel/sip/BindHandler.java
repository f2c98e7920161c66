/*
 * Android handler that, on any message, asks the SipManager to bind its SIP service. If binding
 * throws IllegalStateException, it retries using msg.obj as the config string. Other exceptions
 * are only logged.
 */
package com.dalromex.dbtel.sip;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

class BindHandler extends Handler {
	final SipManager manager;

	BindHandler(SipManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			this.manager.bindSipService();
		} catch (IllegalStateException e) {
			Logger.warn("SipManager bind interrupted: " + e);

			// msg.obj must be a String or null here. This cast runs inside a catch block, so a
			// ClassCastException would leave handleMessage.
			String sipConfig = (String) msg.obj;
			manager.retryBind(sipConfig);
		} catch (Exception e) {
			Logger.error("SipManager bind error: " + e);
		}
	}
	
	
}
