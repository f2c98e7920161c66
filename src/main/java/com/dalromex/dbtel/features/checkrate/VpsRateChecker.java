/*
 * Gets rates through the SIP client instead of HTTP. checkRate asks sipClient, and replies arrive
 * in VpsSipListener, which reads this checker's package-visible listeners set. The SIP listener is
 * registered whenever a rate listener is added and removed once the set is empty. Both of these
 * methods are synchronized, so the size check and the registration do not interleave.
 */
package com.dalromex.dbtel.features.checkrate;

import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipRateListener;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

public class VpsRateChecker implements RateChecker {

	private SipRateListener sipListener = new VpsSipListener(this); 
	
	private SipClient sipClient;
	
	CopyOnWriteArraySet<RateListener> listeners = new CopyOnWriteArraySet<RateListener>();
	
	public VpsRateChecker(SipClient sipClient) {
		Logger.debug("VPSCheckRate: <init>");
		this.sipClient = sipClient;
	}
	
	@Override
	public synchronized void addListener(RateListener listener) {
		if(listener != null) {
			listeners.add(listener);
			
			if(sipClient != null) {
				// Registration happens on every add, not only the first.
				sipClient.addRateListener(sipListener);
			}
		}
	}

	@Override
	public synchronized void removeListener(RateListener listener) {
		if(listener != null) {
			listeners.remove(listener);
			
			// The SIP listener is dropped only when the last rate listener is gone. For example,
			// with two listeners, removing one keeps it registered, and removing the second
			// unregisters it.
			if(sipClient != null && listeners.size() == 0) {
				sipClient.removeRateListener(sipListener);
			}
		}

	}

	@Override
	public void checkRate(String sourceAccount, String sourceUsername, String destination) {
			// Any exception, including one from a null sipClient, is logged and swallowed, and no
			// listener is notified.
			try {
				sipClient.checkRate(destination);
			} catch (Exception e) {
				Logger.logException(e);
			}
	}

}
