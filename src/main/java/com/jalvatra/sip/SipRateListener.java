/*
 * Each callback names the client that asked, so one listener can serve several clients.
 */
package com.jalvatra.sip;

/**
 * Answers to rate queries of a SIP client.
 */
public interface SipRateListener {

	void onMessage(SipClient client, String message);

	void onRateReceived(SipClient client, SipRateInfo rateInfo);

	void onError(SipClient client, String message);
}
