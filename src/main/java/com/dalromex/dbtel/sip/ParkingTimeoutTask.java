/*
 * Timer task that hangs up its parking call when the timeout fires; a SipException from hangup is
 * only logged.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

import java.util.TimerTask;

class ParkingTimeoutTask extends TimerTask {

	final ParkingSipCall owner;

	ParkingTimeoutTask(ParkingSipCall owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// terminate parking call with timeout
		try {
			owner.hangup();
		} catch (SipException exc) {
			Logger.debugException(exc);
		}
	}			
}
