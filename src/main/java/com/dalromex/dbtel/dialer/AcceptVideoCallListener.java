/*
 * Click handler that answers its bound call through the owner's SIP engine with the flag set to
 * true; any exception is logged, not rethrown.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class AcceptVideoCallListener implements View.OnClickListener {
	final IncomingCallActions owner;
	final CallInfo callInfo;

	AcceptVideoCallListener(IncomingCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			owner.getSipClient().answer(callInfo, true);
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error accepting video call: " + ex);
		}
	}
}
