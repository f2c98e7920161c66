/*
 * Receives the rate result for one number and hands it to the UI handler as a RateUpdateTask. The
 * country code is resolved once in the constructor from the number with a leading plus, and
 * RateUpdateTask later uses it to pick the flag image.
 */
package com.dalromex.dbtel.features.search;

import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.dalromex.dbtel.features.checkrate.RateListener;
import com.dalromex.dbtel.registration.PhoneCountryResolver;

class RateLookupCallback implements RateListener {
	final UserLookupTask parent;
	final PhoneCountryResolver registration;
	final String sipNumber;
	final RateChecker rateClient;
	final String lookupId;

	RateLookupCallback(UserLookupTask parent,
			PhoneCountryResolver registration, String sipNumber,
			RateChecker rateClient) {
		this.parent = parent;
		this.registration = registration;
		this.sipNumber = sipNumber;
		this.rateClient = rateClient;
		this.lookupId = registration.getCountryCode("+" + sipNumber);
	}

	@Override
	public void onRateReceived(RateInfo rateInfo) {
		// Unregisters from the checker before posting, so the checker no longer holds this
		// per-lookup listener; all view work happens in the posted task.
		rateClient.removeListener(this);
		parent.owner.activity.uiHandler.post(new RateUpdateTask(this, rateInfo));
	}
}
