/*
 * Click handler that hangs up a failed call and redials its URI with the same video flag.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class RetryFailedCallListener implements View.OnClickListener {
	final FailedCallActions owner;
	final CallInfo callInfo;

	RetryFailedCallListener(FailedCallActions o, CallInfo c) {
		owner = o;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			// If hangUp throws, dial is skipped and only the error is logged.
			owner.getSipClient().hangUp(callInfo);
			// dial the same number again after ending the failed call
			owner.getSipClient().dial(callInfo.getUri(), callInfo.isVideoCall());
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error retrying call: " + ex);
		}
	}
}
