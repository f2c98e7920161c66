/*
 * Adds the account state query and its listeners to SipClient. Like checkRate, requestAccountState
 * does not return the answer; it arrives later through the account listeners.
 */
package com.jalvatra.sip;

/**
 * The account services of the provider reached through the SIP client: the account state
 * (balance) next to the rate queries of SipClient.
 */
public interface SipService extends SipClient {

	void addAccountListener(SipAccountListener listener);

	void removeAccountListener(SipAccountListener listener);

	/**
	 * Asks for the account state; the answer arrives through onAccountStateReceived or
	 * onSipFailure.
	 */
	void requestAccountState() throws SipException;
}
