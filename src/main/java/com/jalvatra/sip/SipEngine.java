/*
 * Defines the engine's call operations and the listeners that follow calls. Operations on an
 * existing call throw SipCallException when a request cannot be carried out. dial never throws: it
 * reports a refusal through the returned call's ended state and error. Listeners come in three
 * kinds: CallsListener gets the current calls on registration, SipCallListener gets simple state
 * notices, and SipCallEvents gets every step in detail.
 */
package com.jalvatra.sip;

/**
 * The calls of the engine: placing, answering and ending them, and the listeners that follow
 * them.
 */
public interface SipEngine {

	/**
	 * Places a call; the call is returned in its first state, or ended with its error when the stack
	 * refused it.
	 */
	CallInfo dial(SipUri uri, boolean video);

	void answer(CallInfo call, boolean video) throws SipCallException;

	/** Ends the call; an incoming call not yet answered is rejected. */
	void hangUp(CallInfo call) throws SipCallException;

	void setHold(CallInfo call, boolean hold) throws SipCallException;

	void sendDtmf(CallInfo call, String dtmf) throws SipCallException;

	void transferCall(CallInfo call, SipUri destination) throws SipCallException;

	void setActiveCall(CallInfo call);

	CallInfo[] getCalls();

	CallInfo getActiveCall();

	/** Joins the established calls in one conference. */
	void makeConference() throws SipCallException;

	void endConference(SipConference conference) throws SipCallException;

	/** The listener gets the current calls at once and then every change. */
	void registerListener(CallsListener listener);

	void unregisterListener(CallsListener listener);

	/** Unregisters the listener, which must be registered. */
	void releaseListener(CallsListener listener) throws SipCallException;

	void addListener(SipCallListener listener);

	void removeListener(SipCallListener listener);

	void addListener(SipCallEvents listener);

	void removeListener(SipCallEvents listener);
}
