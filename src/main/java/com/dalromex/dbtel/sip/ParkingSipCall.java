/*
 * Call for picking up a parked call. Construction sets pjsip state 2 when direction is 0 and
 * always arms a timer that hangs the call up. accept cancels that timer, silences ringing and
 * vibration, and dials 9999 on the parked call's host through makeParkingCall. hangup, whether
 * from the user or the timer, also silences them and cancels the timer.
 */
package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Timer;

public class ParkingSipCall extends SipCall {

	private String extra;
	private Timer timer;

	public ParkingSipCall(SipUri uri, int direction, String extra, boolean expectsCallBack) {
		super(uri, direction, expectsCallBack);
		this.extra = extra;
		
		if (direction==0)
			updatePjsipState(2);
		
		resolveCallState();
	}
	
	// hangs the parked call up after 30 seconds unless it gets accepted
	private void resolveCallState() {
		timer = new Timer();
		// new Timer() runs its task on its own background thread, which cancelTimeout stops.
		timer.schedule(new ParkingTimeoutTask(this), 1000 * 30);
	}
	
	private void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			// Nulling the field makes a second cancel a no-op, as when hangup follows accept.
			timer = null;
		}
	}
	
	@Override
	public void hangup() throws SipException {
		// If super.hangup throws, the silencing and timer cancel below are skipped.
		super.hangup();
		Logger.debug("ParkingSipCall end"); 
		VippieApplication.getSipManager().getAudioPlayer().stopRinging(null);
		VippieApplication.getSipManager().getAudioPlayer().stopVibrating(null);
		cancelTimeout();
	}
	
	@Override
	public void accept(boolean setSpeaker) throws SipException {
		cancelTimeout(); 
		Logger.debug("ParkingSipCall accept");
		VippieApplication.getSipManager().getAudioPlayer().stopRinging(null);
		VippieApplication.getSipManager().getAudioPlayer().stopVibrating(null);
		int callId;
		try {
			// picks up the parked call through extension 9999
			Logger.debug("ParkingSipCall: what is null ?: getUri().getUriStringWithScheme(): " + getUri().getUriStringWithScheme()+" getService() "+getSipService());
			SipUri uri = getUri();
			// Only the user part changes to 9999; host, display name and params are copied, and
			// extra is passed on to makeParkingCall.
			SipUri p9999 = SipUri.create("9999", uri.getHost(), uri.getDisplayName(), uri.getParams());
			callId = getSipService().makeParkingCall(p9999.getUriStringWithScheme(), setSpeaker, extra);
			setCallId(callId);
		} catch (Exception exc) {
			throw new SipException(exc);
		} 
		if (callId<0) {
			throw new SipException("PJSipCall: id < 0");
		}			
	}

	@Override
	protected boolean isParkingCall() {
		return true;
	}
	
	@Override
	public String toString() {
		return String.format("ParkingCall uri:%s id: %d state: %d", getUri(), getId(), getState());
	}
}
