/*
 * Bridges SIP engine status callbacks to an AccountStatusController. A successful registration or
 * a registration error posts a full refresh, unregistration posts the not-registered icon, and
 * start and stop events are ignored.
 */
package com.dalromex.dbtel.dialer;

import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipStatusCallback;

class AccountStatusListener
	implements
		SipStatusCallback {
	final AccountStatusController controller;

	AccountStatusListener(AccountStatusController controller) {
		this.controller = controller;
	}

	@Override
	public void onRegistered(SipEngine2 engine) {
		// Each callback skips its work when the controller has no icon view, so nothing is posted
		// for a null ImageView.
		if (this.controller.statusIcon != null) {
			this.controller.postRefresh();
		}
	}

	@Override
	public void onRegistrationError(SipEngine2 engine, int code, int permanent, String reason) {
		if (this.controller.statusIcon != null) {
			this.controller.postRefresh();
		}
	}

	@Override
	public void onUnregistered(SipEngine2 engine) {
		if (this.controller.statusIcon != null) {
			this.controller.postNotRegistered();
		}
	}

	@Override
	public void onStarted(SipEngine2 engine) {
	}

	@Override
	public void onStopped(SipEngine2 engine) {
	}
}
