package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.CallInfo;

/**
 * Ends the call and shows the call dialog, unless the activity is finishing.
 */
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
			VippieApplication.getSipManager().getCallsManager().endCall();
			activity.showCallDialog(this.call);
		}
	}

}
