/*
 * Click handler that answers the call it was built with through its owner's SIP engine, passing
 * false where the video variant passes true.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class AcceptCallListener implements View.OnClickListener {
	final IncomingCallActions owner;
	final CallInfo callInfo;

	AcceptCallListener(IncomingCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			owner.getSipClient().answer(callInfo, false);
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error accepting call: " + ex);
		}
	}
}
