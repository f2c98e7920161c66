/*
 * Turns SIP presence callbacks into thread list refreshes on the activity's handler thread. A
 * changed presence and a cleared presence list each post a refresh task, while note changes are
 * ignored.
 */
package com.dalromex.dbtel.messages;

import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipUri;

class SipEventListener implements SipEventCallback {

	final MsgThreadsActivity activity;

	SipEventListener(MsgThreadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPresenceChanged(SipUri arg0, int arg1, String arg2) {
		this.activity.handler.post(new SipErrorRefreshTask(this));
	}

	@Override
	public void onPresenceNoteChanged(SipUri arg0, String arg1) {
	}

	@Override
	public void onPresencesCleared() {
		this.activity.handler.post(new SipRegisteredRefreshTask(this));
	}

}
