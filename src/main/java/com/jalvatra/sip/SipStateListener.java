/*
 * Defines the stages the engine reports to the services that run on it, from binding the SIP
 * service to losing it, plus registration changes.
 */
package com.jalvatra.sip;

/**
 * The stages of the engine's life, for services that run on it (presence). Listeners with a higher
 * priority hear of each stage first.
 */
public interface SipStateListener {

	/** The SIP service is bound. */
	void onEngineCreated(SipEngine2 engine);

	/** The engine is about to register. */
	void onEngineStarting(SipEngine2 engine);

	/** The engine has sent its registration. */
	void onEngineStarted(SipEngine2 engine);

	/** The engine is closing. */
	void onEngineStopping(SipEngine2 engine);

	/** The SIP service is gone. */
	void onEngineDestroyed(SipEngine2 engine);

	void onRegistrationStateChanged(SipEngine2 engine, int state, int previousState, String info);

	/**
	 * The value by which listeners are ordered: a larger number is told of each stage earlier.
	 */
	int getPriority();
}
