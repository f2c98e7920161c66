/*
 * Attaches one engine listener to the engine given to open and turns engine events into three
 * hooks for subclasses. Engine start calls onCallStarted, and engine stop calls onReset. Only a
 * registration change to state 200 calls onCallEvent; failures and engine state changes are
 * ignored.
 */
package com.jalvatra.sip;

/**
 * Follows the registration of the engine: each successful registration goes to onCallEvent, where the
 * subclass fetches what waited on the server while the account was offline.
 */
public abstract class SipLinkManagerBase implements LinkController {

	/**
	 * volatile, so getEngine on another thread sees the engine that open set.
	 */
	private volatile SipEngine2 engine;

	private final SipEngineListener engineListener = new SipEngineListener() {
		@Override
		public void onEngineStarted(SipEngine2 engine) {
			onCallStarted(engine);
		}

		@Override
		public void onEngineStopped(SipEngine2 engine) {
			onReset();
		}

		@Override
		public void onEngineStateChanged(SipEngine2 engine) {
		}

		@Override
		public void onRegistrationFailed(SipEngine2 engine) {
		}

		@Override
		public void onRegistrationStateChanged(SipEngine2 engine, int state, int previousState, String info) {
			// Any other state, such as 0 or 403, is ignored; each new registration at 200 calls
			// onCallEvent again.
			if (state == 200) {
				onCallEvent(new SipEvent(state, previousState, info));
			}
		}
	};

	@Override
	public void open(SipEngine2 engine) {
		// Opening again first detaches the listener from the previous engine, so the manager never
		// hears two engines at once.
		if (this.engine != null) {
			this.engine.removeListener(engineListener);
		}
		this.engine = engine;
		engine.addListener(engineListener);
	}

	protected SipEngine2 getEngine() {
		return engine;
	}

	/** The engine started. */
	protected void onCallStarted(SipEngine2 engine) {
	}

	/** The engine stopped or the manager is reset: the next registration counts as the first. */
	protected void onReset() {
	}

	/** The account was registered. */
	protected void onCallEvent(SipEvent event) {
	}
}
