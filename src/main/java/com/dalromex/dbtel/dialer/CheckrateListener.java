/*
 * Receives rate results and posts each RateInfo to CheckrateActivity's handler as code 1, so
 * CheckrateHandler updates the views on the handler's thread instead of the caller's.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.dalromex.dbtel.features.checkrate.RateListener;

class CheckrateListener implements RateListener  {
	CheckrateListener(final CheckrateActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CheckrateActivity activity;

	@Override
	public void onRateReceived(RateInfo rateInfo) {
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, rateInfo));
	}

}
