/*
 * Runnable that re-reads the SIP engine state through AccountStatusController.refreshStatus, which
 * updates the icon to match.
 */
package com.dalromex.dbtel.dialer;

class RefreshStatusRunnable
	implements
		Runnable {
	final AccountStatusController controller;

	RefreshStatusRunnable(AccountStatusController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		this.controller.refreshStatus();
	}
}
