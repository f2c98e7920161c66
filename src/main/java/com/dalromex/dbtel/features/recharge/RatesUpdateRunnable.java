/*
 * Runs on the activity's handler and passes one rates result to showRates, which refills both rate
 * lists.
 */
package com.dalromex.dbtel.features.recharge;

import com.dalromex.dbtel.features.rates.RatesResult;

class RatesUpdateRunnable implements Runnable {

	final RatesListenerAdapter listener;
	final RatesResult rates;

	RatesUpdateRunnable(RatesListenerAdapter l, RatesResult r) {
		listener = l;
		rates = r;
	}

	@Override
	public void run() {
		listener.activity.showRates(rates);
	}

}
