/*
 * Ties the presence provider to an engine through open and close, and lets a messages manager
 * receive its presence callbacks.
 */
package com.jalvatra.sip;

/**
 * The presence provider as a service of the engine: it follows the engine's life, is opened and
 * closed with it, and tells the messages manager of presence changes as well.
 */
public interface PresenceService extends PresenceProvider, SipStateListener {

	void setMessagesManager(SipEventCallback messagesManager);

	void open(SipEngine2 engine);

	void close();
}
