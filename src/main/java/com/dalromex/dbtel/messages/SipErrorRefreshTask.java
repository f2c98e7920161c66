/*
 * Runnable that reloads the activity's thread list; SipEventListener posts it to the activity
 * handler when a presence changes.
 */
package com.dalromex.dbtel.messages;

class SipErrorRefreshTask implements Runnable {

	final SipEventListener listener;

	SipErrorRefreshTask(SipEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.messageThreadsList.refresh();
	}
}
