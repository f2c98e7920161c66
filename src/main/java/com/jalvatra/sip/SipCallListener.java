package com.jalvatra.sip;

/**
 * Call events in their simplest form: the new state of a call, and a note that the call list
 * changed.
 */
public interface SipCallListener {

	/** The call with the given id went into the given state (see SipConferenceCall). */
	void onCallEvent(int state, int callId);

	/** Information the SIP service sends about calls; none is sent at present. */
	void onCallInfo(SipMessage2 service);

	/** The list of calls or the active call changed. */
	void onUpdated();
}
