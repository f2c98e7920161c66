package com.dalromex.dbtel.features.voicemail;

import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipMessage2;

/**
 * Any message waiting status change schedules a counter refresh two seconds later.
 */
class SipStatusListener implements SipEventListener {
	final MainVoicemailActivity activity;

	SipStatusListener(MainVoicemailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
		// nothing to do
	}
	
	@Override
	public void onStatus(int status, int statusTextId) {
		// on any status update the counter
		activity.handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onEvent(SipMessage2 message) {
		// nothing to do
	}
}
