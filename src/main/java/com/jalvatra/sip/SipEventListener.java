package com.jalvatra.sip;

/**
 * Events of the message waiting (voicemail) service.
 */
public interface SipEventListener {

	/** The service is watching for message waiting notices of the registered account. */
	void onConnected();

	/**
	 * A message waiting notice: the number of new messages and the id of a string resource that
	 * describes them (0 when there is none).
	 */
	void onStatus(int status, int statusTextId);

	/** The service was switched on or off. */
	void onEvent(SipMessage2 service);
}
