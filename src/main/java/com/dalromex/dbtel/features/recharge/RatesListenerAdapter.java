/*
 * Receives a rates result and posts it to RechargeActivity's handler, so showRates runs on that
 * handler's thread and not on the one that delivered the result.
 */
package com.dalromex.dbtel.features.recharge;

import com.dalromex.dbtel.features.rates.RatesCallback;
import com.dalromex.dbtel.features.rates.RatesResult;

class RatesListenerAdapter implements RatesCallback {

	final RechargeActivity activity;

	RatesListenerAdapter(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onRatesReady(RatesResult result) {
		activity.handler.post(new RatesUpdateRunnable(this, result));
	}

}
