/*
 * Click handler for the outgoing-call end button that hangs up its bound call through the owner's
 * SIP engine, logging any exception instead of throwing.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class EndCallListener implements View.OnClickListener {
	final OutgoingCallActions owner;
	final CallInfo callInfo;

	EndCallListener(OutgoingCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			owner.getSipClient().hangUp(callInfo);
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error ending call: " + ex);
		}
	}
}
