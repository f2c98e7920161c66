/*
 * Restarts a one-second countdown to dismissal; calls at 0 and 0.5 seconds dismiss at about 1.5
 * seconds.
 */
package com.dalromex.dbtel.util;

class ScheduleDismissTask implements Runnable {

	final ProgressDialogHelper owner;

	ScheduleDismissTask(ProgressDialogHelper owner) {
		this.owner = owner;
	}

	public void run() {
		owner.handler.removeMessages(0);
		owner.handler.sendEmptyMessageDelayed(0, 1000);
	}
}
