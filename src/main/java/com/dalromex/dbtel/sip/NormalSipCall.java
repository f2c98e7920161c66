/*
 * Call that dials its URI through the SIP service, passing the video flag and true. It stores the
 * returned id with setCallId and reports that parking is unsupported.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class NormalSipCall extends SipCall {

	protected NormalSipCall(SipUri uri, int direction, boolean expectsCallBack) {
		super(uri, direction, expectsCallBack);
	}

	@Override
	public int makeCall() throws SipException {
		int callId;
		try {
			Logger.debug("SipCall making " + toString());
			callId = getSipService().makeCall(getUri().getUriStringWithScheme(), isVideoCall(),true);
			setCallId(callId);
			Logger.info("SipCall - makeCall - assigned call id: " + callId);
		} catch (Exception exc) {
			throw new SipException(exc);
		} 
			
		// A negative id becomes a SipException; the check sits outside the try so this exception
		// is not wrapped a second time.
		if (callId<0) {
			throw new SipException("PJSipCall: id < 0");
		}
			
		return callId;
	}

	/**
	 * Normal sip calls dont support parking.
	 */
	@Override
	public boolean canPark() {
		return false;
	}

}
