/*
 * Runnable posted when SIP presences are cleared; it reloads the activity's thread list on the
 * handler thread.
 */
package com.dalromex.dbtel.messages;

class SipRegisteredRefreshTask implements Runnable {

	final SipEventListener listener;

	SipRegisteredRefreshTask(SipEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.messageThreadsList.refresh();
	}
}
