/*
 * Base for one group of call buttons: subclasses decide when they apply, look up their views and
 * attach click handlers, while this class caches those views and exposes the shared SIP engine and
 * account.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

abstract class CallActionSet {
	private SipEngine sipClient;
	private SipClient sipAccount;
	private View[] viewsCache;

	public CallActionSet(SipEngine sipClient, SipClient sipAccount) {
		this.sipClient = sipClient;
		this.sipAccount = sipAccount;
	}

	public void update(CallInfo call) {
		// Views must exist before bindListeners, because subclasses set their button fields inside
		// createViews.
		ensureViews();
		bindListeners(call);
	}

	public SipEngine getSipClient() {
		return sipClient;
	}

	public SipClient getSipAccount() {
		return sipAccount;
	}

	protected abstract boolean isApplicable(CallInfo call);

	protected abstract void bindListeners(CallInfo call);

	protected abstract View[] createViews();

	public void setViewsVisibility(int visibility) {
		ensureViews();
		for (View view : viewsCache) {
			view.setVisibility(visibility);
		}
	}

	private void ensureViews() {
		if (viewsCache == null) {
			viewsCache = createViews();
		}
	}

}
