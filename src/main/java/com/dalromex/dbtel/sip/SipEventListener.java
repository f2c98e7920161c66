/*
 * Declares two callbacks: one receiving a SIP message string, and one signalling registration.
 */
package com.dalromex.dbtel.sip;

public interface SipEventListener {
	void onSipMessage(String message);
	void onRegistered();
}
