/*
 * Callback that receives each RateInfo a RateChecker produces after checkRate.
 */
package com.dalromex.dbtel.features.checkrate;

public interface RateListener {
	
	
	void onRateReceived(RateInfo rateInfo);
}
