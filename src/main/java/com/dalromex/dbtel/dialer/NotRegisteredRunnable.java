/*
 * Runnable that sets the controller's not-registered status icon directly, without querying the
 * SIP engine.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.R;

class NotRegisteredRunnable
	implements
		Runnable {
	final AccountStatusController controller;

	NotRegisteredRunnable(AccountStatusController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		this.controller.setStatusIcon(R.string.account_not_registered);
	}
}
