/*
 * open adds an engine listener whose only action is to call enable when the engine reports it
 * started, then logs the codec count. close removes that listener. enable hands every codec from
 * getCodecs to applyCodec, so disabled codecs are applied too rather than skipped.
 */
package com.jalvatra.sip;

import com.jalvatra.util.Logger;

/**
 * The codecs of the engine: they are applied to the SIP stack each time the engine starts, and
 * again when the settings change (enable). The subclass names the codecs and applies one.
 */
public abstract class CodecManagerBase implements CodecController {

	/**
	 * Kept only so close can remove the listener; it is cleared first, so a second close does
	 * nothing.
	 */
	private volatile SipEngine2 engine;

	/**
	 * A single listener instance, so the object removed in close is the same one that was added.
	 */
	private final SipEngineListener engineListener = new SipEngineListener() {
		@Override
		public void onEngineStarted(SipEngine2 engine) {
			enable();
		}

		@Override
		public void onEngineStopped(SipEngine2 engine) {
		}

		@Override
		public void onEngineStateChanged(SipEngine2 engine) {
		}

		@Override
		public void onRegistrationFailed(SipEngine2 engine) {
		}

		@Override
		public void onRegistrationStateChanged(SipEngine2 engine, int state, int previousState, String info) {
		}
	};

	@Override
	public abstract Codec[] getCodecs();

	/** Sets the codec's priority in the stack. */
	public abstract void applyCodec(Codec codec);

	public void open(SipEngine2 engine) {
		setListener(engine);
		init();
	}

	public void close() {
		SipEngine2 e = engine;
		engine = null;
		if (e != null) {
			e.removeListener(engineListener);
		}
	}

	/**
	 * Follows the engine, to apply the codecs when it starts.
	 */
	public void setListener(SipEngine2 engine) {
		this.engine = engine;
		engine.addListener(engineListener);
	}

	public void init() {
		Logger.debug("CodecManager: " + getCodecs().length + " codecs");
	}

	@Override
	public void enable() {
		for (Codec codec : getCodecs()) {
			applyCodec(codec);
		}
	}
}
