/*
 * open registers the inner CallsListener with the engine's calls manager, and close removes it.
 * That listener compares each call list with the one before and calls the abstract start and stop
 * methods only for calls whose state changed. close clears the engine before unregistering, then
 * stops all sounds with a null call, which runs even when open never did. The rate and account
 * listeners are only kept in sets; each rate listener hears an error on every checkRate.
 */
package com.jalvatra.sip;

import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The sounds of calls: it follows the calls of the engine, rings and vibrates for an incoming call,
 * plays the ringback tone while the other side rings, and stops them when the call is answered or
 * ends. The subclass plays the sounds.
 * <p>
 * As the SIP client of the screens it also takes the rate and account state queries; the provider
 * answers neither over SIP, so a rate query reports an error to the rate listeners and an account
 * state request fails.
 */
public abstract class BaseSipAudioManager implements SipService {

	private final CopyOnWriteArraySet<SipRateListener> rateListeners = new CopyOnWriteArraySet<SipRateListener>();
	private final CopyOnWriteArraySet<SipAccountListener> accountListeners = new CopyOnWriteArraySet<SipAccountListener>();
	private final CallSounds callSounds = new CallSounds();
	private volatile SipEngine2 engine;

	public abstract void volumeUp();

	public abstract void volumeDown();

	public abstract void ringerVolumeUp();

	public abstract void ringerVolumeDown();

	public abstract void startRinging(CallInfo call);

	@Override
	public abstract void stopRinging(CallInfo call);

	public abstract void startVibrating(CallInfo call);

	@Override
	public abstract void stopVibrating(CallInfo call);

	public abstract void startDialTone(CallInfo call);

	public abstract void stopDialTone(CallInfo call);

	public abstract void startHoldMusic(CallInfo call);

	public abstract void stopHoldMusic(CallInfo call);

	public void open(SipEngine2 engine) {
		this.engine = engine;
		// initialize runs before the call listener is registered, so the subclass is set up before
		// any call list reaches it.
		initialize();
		attachCall(engine);
	}

	public void close() {
		SipEngine2 e = engine;
		engine = null;
		if (e != null && e.getCallsManager() != null) {
			e.getCallsManager().unregisterListener(callSounds);
		}
		callSounds.stopAll(null);
	}

	public void initialize() {
		Logger.debug("SipAudioManager initialized");
	}

	/**
	 * Follows the calls of the engine.
	 */
	public void attachCall(SipEngine2 engine) {
		// With no calls manager nothing is registered, the sounds never follow calls, and close
		// finds nothing to remove.
		if (engine.getCallsManager() != null) {
			engine.getCallsManager().registerListener(callSounds);
		}
	}

	@Override
	public void addRateListener(SipRateListener listener) {
		rateListeners.add(listener);
	}

	@Override
	public void removeRateListener(SipRateListener listener) {
		rateListeners.remove(listener);
	}

	@Override
	public void checkRate(String number) {
		for (SipRateListener l : rateListeners) {
			l.onError(this, "No rate service for " + number);
		}
	}

	@Override
	public void addAccountListener(SipAccountListener listener) {
		accountListeners.add(listener);
	}

	@Override
	public void removeAccountListener(SipAccountListener listener) {
		accountListeners.remove(listener);
	}

	@Override
	public void requestAccountState() throws SipException {
		throw new SipException("No account state service");
	}

	/**
	 * Starts and stops the sounds as calls change state.
	 */
	private class CallSounds extends CallsListener {

		/**
		 * Call id mapped to the state seen in the previous call list; a call's sounds change only
		 * when its state differs from this entry.
		 */
		private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();

		/**
		 * Synchronized so that two call lists arriving together are compared one at a time against
		 * the same stored states.
		 */
		@Override
		public synchronized void onCallsChanged(CallInfo[] calls, CallInfo active) {
			Map<Integer, Integer> current = new HashMap<Integer, Integer>();
			for (CallInfo call : calls) {
				int state = call.getState();
				current.put(call.getId(), state);
				Integer previous = states.get(call.getId());
				// A call seen before in the same state is skipped, so a list sent again with call
				// 7 still incoming does not restart its ringing.
				if (previous != null && previous == state) {
					continue;
				}
				switch (state) {
					case SipConferenceCall.STATE_INCOMING:
						startRinging(call);
						startVibrating(call);
						break;
					case SipConferenceCall.STATE_RINGING:
						if (call.isOutgoing()) {
							startDialTone(call);
						}
						break;
					// Every other state stops ringing, vibration and the dial tone of that call,
					// including a call first seen in such a state.
					default:
						stopAll(call);
						break;
				}
			}
			// A call that was incoming and has left the list stops ringing and vibration only when
			// no call in the list is still incoming, so a second incoming call keeps ringing.
			for (Map.Entry<Integer, Integer> e : states.entrySet()) {
				if (!current.containsKey(e.getKey()) && e.getValue() == SipConferenceCall.STATE_INCOMING
						&& !current.containsValue(SipConferenceCall.STATE_INCOMING)) {
					stopRinging(null);
					stopVibrating(null);
				}
			}
			// When the last call leaves the list, all sounds are stopped once with a null call.
			if (current.isEmpty() && !states.isEmpty()) {
				stopAll(null);
			}
			states.clear();
			states.putAll(current);
		}

		void stopAll(CallInfo call) {
			stopRinging(call);
			stopVibrating(call);
			stopDialTone(call);
		}
	}
}
