/*
 * Bridges SIP engine events to NativeActionInterceptHelper. A registration state change that
 * counts as success posts message 8. Any other state change, and any registration failure, clears
 * the pending target and removes this listener. Engine start, stop and state events are ignored.
 */
package com.dalromex.dbtel.util;

import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEngineListener;
import com.jalvatra.util.Logger;

class NativeRegistrationListener implements SipEngineListener {

	final NativeActionInterceptHelper helper;

	NativeRegistrationListener(NativeActionInterceptHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onEngineStarted(SipEngine2 engine) {	}

	@Override
	public void onRegistrationStateChanged(SipEngine2 engine, int sipCode, int sipSubCode, String description) {
		// Example: (200, 0) posts message 8, while (200, 200) or (403, 0) cancels the pending
		// call.
		if(sipCode == 200 && sipSubCode != 200) {
			helper.scheduleCallAfterRegister();
		} else {
			Logger.info("NativeActionInterceptHelper registration failed, intercepted call cancelled");
			helper.clearPending();
		}
	}

	@Override
	public void onEngineStopped(SipEngine2 engine) {}

	@Override
	public void onEngineStateChanged(SipEngine2 engine) {}

	@Override
	public void onRegistrationFailed(SipEngine2 engine) {
		Logger.info("NativeActionInterceptHelper registration failed, intercepted call cancelled");
		helper.clearPending();
	}

}
