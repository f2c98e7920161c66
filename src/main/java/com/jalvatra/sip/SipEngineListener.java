package com.jalvatra.sip;

/**
 * Engine life and registration events of BaseSipManager.
 */
public interface SipEngineListener {

	/** The SIP service is up and the engine registers its account. */
	void onEngineStarted(SipEngine2 engine);

	/** The engine was closed. */
	void onEngineStopped(SipEngine2 engine);

	/** The SIP service reported a change of its own state (initialized, already initialized). */
	void onEngineStateChanged(SipEngine2 engine);

	/** Registering the account failed. */
	void onRegistrationFailed(SipEngine2 engine);

	/**
	 * The registration state changed from previousState to state (200 registered, 0 not
	 * registered, -1 failed, any other value the SIP status of a failed attempt).
	 */
	void onRegistrationStateChanged(SipEngine2 engine, int state, int previousState, String info);
}
