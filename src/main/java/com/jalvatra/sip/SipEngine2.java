/*
 * Defines the engine's lifetime and the points through which its services are reached.
 * Registration is exposed as three flags (isRegistered, isRegistering, isRegistrationFailed) and
 * as one code (getRegistrationStatus). The getters hand out the managers that run on the engine.
 * Two kinds of listener follow it: SipEngineListener for life and registration events, and
 * SipStatusCallback for views.
 */
package com.jalvatra.sip;

/**
 * The SIP engine: it opens the SIP service, registers the account and hands out the managers that
 * run on it.
 */
public interface SipEngine2 {

	/** Starts the SIP service and registers the account; reconnect keeps the last state. */
	void open(boolean reconnect);

	void close();

	void register(SipAccount account) throws RegistrationException;

	void unregister() throws RegistrationException;

	boolean isRegistered();

	/** A registration was sent and no answer came yet. */
	boolean isRegistering();

	/** The last registration attempt failed. */
	boolean isRegistrationFailed();

	/** Some call is in progress. */
	boolean isBusy();

	boolean isStopped();

	/**
	 * 200 registered, 0 not registered, -1 failed before the server answered, or the SIP status
	 * the server refused the registration with.
	 */
	int getRegistrationStatus();

	/** The account last registered, null before. */
	SipAccount getAccount();

	SipEngine getCallsManager();

	CodecController getCodecManager();

	SipClient getAudioPlayer();

	MessagingService getMessagesManager();

	LinkController getLinkManager();

	SipMessage2 getMwiController();

	PresenceService getPresenceService();

	void addListener(SipEngineListener listener);

	void removeListener(SipEngineListener listener);

	void addListener(SipStatusCallback listener);

	void removeListener(SipStatusCallback listener);
}
