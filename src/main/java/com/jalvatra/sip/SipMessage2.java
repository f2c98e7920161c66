/*
 * Switch for the voicemail service, plus the listeners of its notices.
 */
package com.jalvatra.sip;

/**
 * The message waiting (voicemail) service of the account.
 */
public interface SipMessage2 {

	void enable();

	void disable();

	void addListener(SipEventListener listener);

	void removeListener(SipEventListener listener);
}
