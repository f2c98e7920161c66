/*
 * Hangs up a call and then shows the activity's call dialog for it. It does nothing once the
 * activity is finishing.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.util.Logger;

class CallEndRunnable implements Runnable {

	final NewCallingActivity activity;

	final CallInfo call;

	CallEndRunnable(NewCallingActivity activity, CallInfo info) {
		this.activity = activity;
		this.call = info;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			try {
				// A hang-up failure is only logged, so showCallDialog still runs for the call.
				VippieApplication.getSipManager().getCallsManager().hangUp(this.call);
			} catch (SipCallException e) {
				Logger.warn("CallEndRunnable error ending call: " + e);
			}
			activity.showCallDialog(this.call);
		}
	}

}
