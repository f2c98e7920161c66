/*
 * Runs rate lookups through VippieHttpTask. Each checkRate call starts a task for the destination,
 * and the task reports back through notifyRate, which tells every listener. Listeners are kept in
 * a copy-on-write set, so duplicates are ignored and the set can change while a notification is
 * running.
 */
package com.dalromex.dbtel.features.checkrate;

import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

public class VippieRateChecker implements RateChecker {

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
		Logger.debug("VippieHttpCheckRate: check for number=" + destination);
		VippieHttpTask req = new VippieHttpTask(this, destination);
		req.execute();
	}

	final void notifyRate(String rate, String smsRate, String prefix, String destination) {
			// The prefix receives the dialled number and the destination receives the name from
			// the reply. Duration stays null.
			RateInfo rateInfo = new RateInfo(destination, rate, smsRate, null, prefix);
			
			for(RateListener listener : listeners) {
				listener.onRateReceived(rateInfo);
			}
	}
}
