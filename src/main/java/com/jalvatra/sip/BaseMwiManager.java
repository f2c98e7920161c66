/*
 * Keeps the engine while watching and a set of listeners. Listeners are told of a connect in
 * start, of each enable or disable as an onEvent carrying this object, and of each count from
 * notifyStatus. start always calls stop first, so a second start runs onSipStop before the new
 * onSipStart. enable restarts the watch only while an engine is held, but disable always calls
 * unregisterMwi.
 */
package com.jalvatra.sip;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The message waiting (voicemail) service: it watches for message waiting notices while the
 * account is registered and reports each count to its listeners. The subclass starts and stops
 * watching (register, unregisterMwi).
 */
public abstract class BaseMwiManager implements SipMessage2 {

	/**
	 * A copy-on-write set: a listener added or removed while a loop runs does not disturb that
	 * loop, and a listener added twice is told once.
	 */
	private final CopyOnWriteArraySet<SipEventListener> listeners = new CopyOnWriteArraySet<SipEventListener>();
	private volatile SipEngine2 engine;

	/** Starts watching for notices. */
	public abstract void register();

	/** Stops watching for notices. */
	public abstract void unregisterMwi();

	/**
	 * Starts watching for the engine's account; a running watch is stopped first.
	 */
	public void start(SipEngine2 engine) {
		stop();
		this.engine = engine;
		onSipStart(engine);
		for (SipEventListener l : listeners) {
			l.onConnected();
		}
	}

	public void stop() {
		if (engine != null) {
			engine = null;
			onSipStop();
		}
	}

	protected void onSipStart(SipEngine2 engine) {
	}

	protected void onSipStop() {
	}

	@Override
	public void enable() {
		if (engine != null) {
			unregisterMwi();
			register();
		}
		for (SipEventListener l : listeners) {
			l.onEvent(this);
		}
	}

	@Override
	public void disable() {
		unregisterMwi();
		for (SipEventListener l : listeners) {
			l.onEvent(this);
		}
	}

	@Override
	public void addListener(SipEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(SipEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Reports the number of new messages of a notice.
	 */
	public void notifyStatus(int newMessages) {
		for (SipEventListener l : listeners) {
			l.onStatus(newMessages, 0);
		}
	}
}
