/*
 * Click handler for the failed-call close button: it hangs up its bound call through the owner's
 * SIP engine and only logs any exception.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class CloseCallListener implements View.OnClickListener {
	final FailedCallActions owner;
	final CallInfo callInfo;

	CloseCallListener(FailedCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			owner.getSipClient().hangUp(callInfo);
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error closing call: " + ex);
		}
	}
}
