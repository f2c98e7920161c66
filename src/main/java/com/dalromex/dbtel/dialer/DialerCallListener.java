/*
 * Forwards each SIP call callback (event, info and update) unchanged to the matching onSip hook of
 * DialerActivity2, which attaches this listener only between onResume and onPause.
 */
package com.dalromex.dbtel.dialer;

import com.jalvatra.sip.SipCallListener;
import com.jalvatra.sip.SipMessage2;

class DialerCallListener implements SipCallListener {

	DialerCallListener(final DialerActivity2 owner) {
		super();
		this.owner = owner;
	}
	
	final DialerActivity2 owner;
		
	@Override
	public void onCallEvent(final int event, final int callId) {
		this.owner.onSipCallEvent(event, callId);		
	}

	@Override
	public void onCallInfo(final SipMessage2 sipMessage) {
		this.owner.onSipCallInfo(sipMessage);		
	}

	@Override
	public void onUpdated() {
		this.owner.onSipUpdated();		
	}

}
