/*
 * Click handler for the incoming reject button: hangs up the bound call through the owner's SIP
 * engine and logs, without rethrowing, any exception.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class RejectCallListener implements View.OnClickListener {
	final IncomingCallActions owner;
	final CallInfo callInfo;

	RejectCallListener(IncomingCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			owner.getSipClient().hangUp(callInfo);
		} catch (Exception ignored) {
			Logger.error("ContentViewCallsList error accepting call: " + ignored);
		}
	}
}
