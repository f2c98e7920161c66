/*
 * Runs rate lookups through WsCheckRateTask. Each checkRate call starts a task, and
 * notifyListeners turns the raw response array into a RateInfo for every listener. Listeners sit
 * in a copy-on-write set, so duplicates are ignored.
 */
package com.dalromex.dbtel.features.checkrate;

import java.util.concurrent.CopyOnWriteArraySet;

import com.jalvatra.util.Logger;

public class WsRateChecker implements RateChecker {

	private CopyOnWriteArraySet<RateListener> listeners = new CopyOnWriteArraySet<RateListener>();
	
	@Override
	public void addListener(RateListener listener) {
		if(listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(RateListener listener) {
		if(listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public void checkRate(String sourceAccount, String sourceUsername, String destination) {
		Logger.debug("HttpCheckRate: check for number=" + destination);
		WsCheckRateTask req = new WsCheckRateTask(this, destination);
		req.execute();
	}
	
	/**
	 * The array must hold at least two elements: the number or number pattern first, then the
	 * price. A shorter array throws. For example, ["4420","0.02"] gives destination "4420", rate
	 * "0.02", smsRate "-1", and null duration and prefix.
	 */
	void notifyListeners(String[] pattern) {
		String numberOrPatternNumber = pattern[0];
		String price = pattern[1];
		RateInfo rateInfo = new RateInfo(numberOrPatternNumber, price, null, null);
		
		for(RateListener listener : listeners) {
			listener.onRateReceived(rateInfo);
		}
		
	}

}
