package com.dalromex.dbtel.features.checkrate;

import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipRateInfo;
import com.jalvatra.sip.SipRateListener;

/**
 * Turns each SIP rate reply into a RateInfo, whose smsRate becomes "-1", and passes it to every
 * listener of the owning VpsRateChecker. The message and error callbacks do nothing.
 */
class VpsSipListener implements SipRateListener {
	
	final VpsRateChecker checker;
	
	VpsSipListener(final VpsRateChecker aChecker) {
		checker = aChecker;
	}
	

	@Override
	public void onMessage(SipClient sipService, String msg) {
		//unused
	}

	@Override
	public void onRateReceived(SipClient sipService, SipRateInfo sipRateInfo) {
		RateInfo rateInfo = new RateInfo(sipRateInfo.destination, sipRateInfo.rate, sipRateInfo.duration, sipRateInfo.prefix);
		
		for(RateListener listener : checker.listeners) {
			listener.onRateReceived(rateInfo);
		}
	}

	@Override
	public void onError(SipClient sipService, String msg) {
		//unused
	}

}
