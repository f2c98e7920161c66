package com.dalromex.dbtel.dialer;

import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipUri;

/**
 * Refreshes the dialer list on SIP updates and errors; incoming SIP messages are ignored.
 */
class SipEventListener implements SipEventCallback {
	final DialerActivity activity;

	SipEventListener(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSipUpdated() {
		activity.updateDataList(false);
	}

	@Override
	public void onSipError(SipUri user, int code, String reason) {
		activity.updateDataList(false);
	}

	@Override
	public void onSipMessage(SipUri from, String message) {
	}
}
