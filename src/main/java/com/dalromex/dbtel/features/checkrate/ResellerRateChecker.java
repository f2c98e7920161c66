/*
 * Runs reseller rate lookups. Each checkRate call starts a ResellerHttpTask for the destination,
 * and the task reports back through notifyRate, which tells every listener. Listeners live in a
 * copy-on-write set, so adding the same one twice has no effect, and listeners may be added or
 * removed while a notification is running.
 */
package com.dalromex.dbtel.features.checkrate;

import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

public class ResellerRateChecker implements RateChecker {

	private CopyOnWriteArraySet<RateListener> listeners = new CopyOnWriteArraySet<RateListener>();
	
	@Override
	public void addListener(RateListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(RateListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public void checkRate(String sourceAccount, String sourceUsername,
			String destination) {
		Logger.debug("ResellerHttpCheckRate: check for number=" + destination);
		ResellerHttpTask req = new ResellerHttpTask(this, destination);
		req.execute();
	}

	final void notifyRate(String rate, String smsRate, String number) {
			// Destination and duration stay null, and the looked-up number is stored as the
			// prefix.
			RateInfo rateInfo = new RateInfo(null, rate, smsRate, null, number);
			
			for(RateListener listener : listeners) {
				listener.onRateReceived(rateInfo);
			}
	}
}
