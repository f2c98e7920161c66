/*
 * Forwards presence events to the dialer. Clearing or changing presence calls
 * refreshOrDefer(false), while presence note changes are ignored.
 */
package com.dalromex.dbtel.dialer;

import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipUri;

class SipEventListener implements SipEventCallback {
	final DialerActivity activity;

	SipEventListener(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPresencesCleared() {
		activity.refreshOrDefer(false);
	}

	@Override
	public void onPresenceChanged(SipUri user, int code, String reason) {
		activity.refreshOrDefer(false);
	}

	@Override
	public void onPresenceNoteChanged(SipUri from, String message) {
	}
}
