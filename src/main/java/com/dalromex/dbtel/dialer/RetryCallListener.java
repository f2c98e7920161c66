/*
 * Click handler used by the fallback end button: it hangs up its bound call through the owner's
 * SIP engine and logs any exception.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class RetryCallListener implements View.OnClickListener {
	final EndCallActions owner;
	final CallInfo callInfo;

	RetryCallListener(EndCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			owner.getSipClient().hangUp(callInfo);
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error retrying call: " + ex);
		}
	}
}
