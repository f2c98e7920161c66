/*
 * Reacts only to registration state changes. When the status code is 200 and the reason code is
 * not, it asks the helper to recheck. ShareHandler reads isRegistered itself, so a premature
 * request just keeps waiting, and other engine events are ignored.
 */
package com.dalromex.dbtel.util;

import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEngineListener;
import com.jalvatra.util.Logger;

class ShareRegistrationListener implements SipEngineListener {

	final ShareActionHelper helper;

	ShareRegistrationListener(ShareActionHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onEngineStarted(SipEngine2 phone) {
	}

	@Override
	public void onRegistrationStateChanged(SipEngine2 phone, int statusCode, int reasonCode, String reasonText) {
		if (statusCode == 200 && reasonCode != 200) {
			helper.requestHandling();
		} else {
			Logger.debug("ShareActionHelper: share failed");
		}
	}

	@Override
	public void onEngineStopped(SipEngine2 engine) {
	}

	@Override
	public void onEngineStateChanged(SipEngine2 engine) {
	}

	@Override
	public void onRegistrationFailed(SipEngine2 engine) {
	}
}
