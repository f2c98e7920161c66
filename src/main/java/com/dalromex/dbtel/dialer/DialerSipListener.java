/*
 * Maps SIP engine events to DialerActivity2's hooks: start, stop, registration failure and
 * registration state changes each call one hook, passing type, message and data through unchanged,
 * while engine state changes are dropped. The engine argument is not passed on, since the activity
 * keeps its own reference.
 */
package com.dalromex.dbtel.dialer;

import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEngineListener;

class DialerSipListener implements SipEngineListener {

	DialerSipListener(final DialerActivity2 owner) {
		super();
		this.owner = owner;
	}
	
	final DialerActivity2 owner;

	@Override
	public void onEngineStarted(SipEngine2 sipManager) {
		this.owner.onSipStarted();				
	}

	@Override
	public void onEngineStateChanged(SipEngine2 sipManager) {
		// Not implemented
	}

	@Override
	public void onEngineStopped(SipEngine2 sipManager) {
		this.owner.onSipStopped();		
	}

	@Override
	public void onRegistrationFailed(SipEngine2 sipManager) {
		this.owner.onSipFailed();
	}

	@Override
	public void onRegistrationStateChanged(final SipEngine2 sipManager, final int type, final int message,
			final String data) {
		this.owner.onSipMessage(type, message, data);		
	}

}
