/*
 * Holds the engine between open and close and gives subclasses start, stop, receive and send hooks
 * that by default only log. The MessagingService listener and sending methods are left to the
 * subclass. open stores the engine before calling onSipStart, so the hook can already reach it
 * through getEngine. close runs onSipStop only while an engine is held, so a second close does
 * nothing.
 */
package com.jalvatra.sip;

import com.dalromex.dbtel.sip.SipMessageListener;
import com.jalvatra.util.Logger;

/**
 * The messages manager of the engine: it is opened and closed with the engine, takes the messages
 * the stack received (IncomingMessageRouter) and records what it sent.
 */
public abstract class BaseMessagesManager implements MessagingService {

	/**
	 * Volatile so that getEngine sees an open or close made on another thread; null before open
	 * and after close.
	 */
	private volatile SipEngine2 engine;

	@Override
	public abstract void addListener(SipMessageListener listener);

	@Override
	public abstract void removeListener(SipMessageListener listener);

	@Override
	public abstract void notifyListeners(SipUri from, String info);

	@Override
	public abstract boolean sendMessage(String body, String contentType, String messageId, SipUri to);

	public void open(SipEngine2 engine) {
		this.engine = engine;
		onSipStart(engine);
	}

	public void close() {
		if (engine != null) {
			onSipStop();
			engine = null;
		}
	}

	protected SipEngine2 getEngine() {
		return engine;
	}

	protected void onSipStart(SipEngine2 engine) {
		Logger.debug("MessagesManager started");
	}

	protected void onSipStop() {
		Logger.debug("MessagesManager stopped");
	}

	/**
	 * The subclass sends the message on the stack and then calls this, which records it as sent.
	 */
	@Override
	public boolean sendMessage(SipMessage message, String confirmationId) {
		onMessageSent(message, confirmationId);
		return true;
	}

	protected void onMessageReceived(SipMessage message) {
		Logger.debug("MessagesManager received " + message);
	}

	protected void onMessageSent(SipMessage message, String confirmationId) {
		Logger.debug("MessagesManager sent " + message + " confirmation " + confirmationId);
	}
}
