/*
 * Keeps calls and conferences in copy-on-write lists and the active call in a volatile field, so
 * the stack's threads and the listeners can iterate without locks. Requests from screens (dial,
 * answer, hang up, conference) call the subclass's abstract stack operations. The stack reports
 * back through onCallStateChanged and the other final report methods, where an ENDED state removes
 * the call, ends a conference left with fewer than two members and picks a new active call. Each
 * change ends in notifyCallsChanged, which hands one snapshot to all three listener sets.
 */
package com.jalvatra.sip;

import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the calls of the engine and the active one, carries out the call requests of the screens
 * through the subclass's operations on the SIP stack, and tells the listeners of every change.
 */
public abstract class AbstractCallsManager implements SipEngine {

	/** The SIP status a call gets when the stack refuses to place it. */
	private static final int STATUS_NOT_PLACED = 500;

	private final CopyOnWriteArrayList<SipConferenceCall> calls = new CopyOnWriteArrayList<SipConferenceCall>();
	private final CopyOnWriteArrayList<SipConference> conferences = new CopyOnWriteArrayList<SipConference>();
	private volatile SipConferenceCall activeCall;
	/**
	 * There are three kinds of listener: CallsListener gets snapshots, SipCallListener gets raw
	 * state codes with call ids, and SipCallEvents gets every call event. Adding a listener twice
	 * has no effect.
	 */
	private final CopyOnWriteArraySet<CallsListener> callsListeners = new CopyOnWriteArraySet<CallsListener>();
	private final CopyOnWriteArraySet<SipCallListener> callListeners = new CopyOnWriteArraySet<SipCallListener>();
	private final CopyOnWriteArraySet<SipCallEvents> eventListeners = new CopyOnWriteArraySet<SipCallEvents>();
	/**
	 * Set by open and cleared by close; dial reads it once into a local, so a concurrent close
	 * cannot null it in mid-use.
	 */
	private volatile SipEngine2 engine;

	// --- the subclass's part ---

	/** 0 idle, 1 ringing, 2 off hook: the state of the phone's own line. */
	public abstract int getPhoneCallState();

	public abstract int getState();

	public abstract String getStatusText(CallInfo call);

	@Override
	public abstract void setHold(CallInfo call, boolean hold) throws CallOperationException;

	@Override
	public abstract void sendDtmf(CallInfo call, String dtmf) throws CallOperationException;

	@Override
	public abstract void transferCall(CallInfo call, SipUri destination) throws CallOperationException;

	/**
	 * The returned call is not yet listed; dial decides whether to add it.
	 */
	protected abstract SipConferenceCall createCall(SipUri uri, int type, boolean video);

	/** Places the call on the stack and returns its id. */
	protected abstract int makeCall(CallInfo call) throws CallOperationException;

	protected abstract void acceptCall(CallInfo call, boolean video) throws CallOperationException;

	protected abstract void hangupCall(CallInfo call) throws CallOperationException;

	protected abstract void reinviteCall(CallInfo call) throws CallOperationException;

	protected abstract void transferCallAttended(CallInfo call, CallInfo replacingCall) throws CallOperationException;

	/** The most calls at a time, -1 for no limit. */
	protected abstract int getCallLimit();

	protected abstract void rejectCall(CallInfo call);

	protected abstract void onVideoOfferReceived(CallInfo call, int status, int requestId);

	protected void open(SipEngine2 engine) {
		this.engine = engine;
	}

	/**
	 * Ends the calls that are left, as the stack goes down with the engine.
	 */
	protected void close() {
		// Iterating a CopyOnWriteArrayList works on a snapshot, so calls removed while the loop
		// runs do not disturb it.
		for (SipConferenceCall call : calls) {
			call.setState(SipConferenceCall.STATE_ENDED);
		}
		engine = null;
	}

	protected void onOutgoingCall(CallInfo call) {
		for (SipCallEvents l : eventListeners) {
			l.onOutgoingCall(call);
		}
	}

	protected void onIncomingCall(CallInfo call) {
		for (SipCallEvents l : eventListeners) {
			l.onIncomingCall(call);
		}
	}

	protected void onCallRemoved(SipConferenceCall call) {
		for (SipCallEvents l : eventListeners) {
			l.onCallEnded(call);
		}
	}

	// --- requests ---

	@Override
	public CallInfo dial(SipUri uri, boolean video) {
		SipEngine2 e = engine;
		// A URI without a domain takes the account host, with the port appended unless it is 5060,
		// so host h on port 5080 gives h:5080; without an open engine the URI stays as it is.
		if (uri.hasNoDomain() && e != null && e.getAccount() != null) {
			SipAccount account = e.getAccount();
			uri = SipUri.withDomain(uri, account.port == 5060 ? account.host : account.host + ":" + account.port);
		}
		SipConferenceCall call = createCall(uri, SipConferenceCall.TYPE_OUTGOING, video);
		int limit = getCallLimit();
		// The limit counts every listed call, including calls in conferences. With a limit of 2
		// and two calls, a third is never listed or sent to the stack; it is returned already
		// ended with the SIP busy status 486.
		if (limit >= 0 && calls.size() >= limit) {
			Logger.warn("CallsManager: call limit " + limit + " reached, not calling " + uri);
			call.applyCallType(486);
			call.setState(SipConferenceCall.STATE_ENDED);
			return call;
		}
		// The call is listed and made active before makeCall, so a stack report that arrives
		// during makeCall passes the contains check in onCallStateChanged.
		addCall(call);
		activeCall = call;
		try {
			makeCall(call);
		} catch (CallOperationException ex) {
			Logger.warn("CallsManager: call to " + uri + " not placed: " + ex);
			// A refused call is returned ended, carrying its status, rather than thrown, so the
			// caller sees why it failed.
			call.applyCallType(STATUS_NOT_PLACED);
			call.setState(SipConferenceCall.STATE_ENDED);
			return call;
		}
		// The call becomes CALLING, and the outgoing event fires, only after the stack accepts it.
		call.setState(SipConferenceCall.STATE_CALLING);
		onOutgoingCall(call);
		return call;
	}

	/**
	 * Takes an incoming call into the list, or rejects it when the call limit is reached or the
	 * phone's own line is busy.
	 */
	public void scheduleIncomingCall(SipConferenceCall call) throws SipCallException {
		int limit = getCallLimit();
		// A phone state other than 0 means the phone's own line is ringing or off hook, so the SIP
		// call is turned away as busy.
		if ((limit >= 0 && calls.size() >= limit) || getPhoneCallState() != 0) {
			rejectCall(call);
			throw new SipCallException("Busy, incoming call rejected: " + call);
		}
		addCall(call);
		// An incoming call becomes active only when no call is active, so it does not take over a
		// call in progress.
		if (activeCall == null) {
			activeCall = call;
		}
		onIncomingCall(call);
		notifyCallsChanged();
	}

	@Override
	public void answer(CallInfo call, boolean video) throws SipCallException {
		SipConferenceCall c = find(call);
		// If acceptCall throws, setAccepted and setActiveCall never run, and the call stays
		// unaccepted and inactive.
		acceptCall(c, video);
		c.setAccepted();
		setActiveCall(c);
	}

	@Override
	public void hangUp(CallInfo call) throws SipCallException {
		SipConferenceCall c = find(call);
		// An unanswered incoming call is rejected rather than hung up, and is ended locally at
		// once.
		if (c.isIncoming() && !c.isAccepted() && !c.isTerminated()) {
			rejectCall(c);
			c.setState(SipConferenceCall.STATE_ENDED);
			return;
		}
		try {
			hangupCall(c);
		} catch (CallOperationException ex) {
			// When the stack cannot hang up, the call is still ended locally before the error goes
			// on to the caller.
			c.setState(SipConferenceCall.STATE_ENDED);
			throw ex;
		}
	}

	@Override
	public void setActiveCall(CallInfo call) {
		// find throws IllegalArgumentException for any CallInfo that is not a SipConferenceCall,
		// while null clears the active call; listeners receive the argument as passed.
		activeCall = call == null ? null : find(call);
		for (SipCallEvents l : eventListeners) {
			l.onActiveCallChanged(call);
		}
		notifyCallsChanged();
	}

	/** The calls that are not in a conference, then the conferences. */
	@Override
	public CallInfo[] getCalls() {
		List<CallInfo> listed = new ArrayList<CallInfo>();
		for (SipConferenceCall call : calls) {
			// Calls in a conference are listed through their conference rather than one by one.
			if (call.conference == null) {
				listed.add(call);
			}
		}
		listed.addAll(conferences);
		return listed.toArray(new CallInfo[0]);
	}

	@Override
	public CallInfo getActiveCall() {
		return activeCall;
	}

	@Override
	public void makeConference() throws SipCallException {
		List<SipConferenceCall> members = new ArrayList<SipConferenceCall>();
		for (SipConferenceCall call : calls) {
			// Only joinable calls are taken, and with fewer than two the request fails before
			// anything changes.
			if (call.isJoinable()) {
				members.add(call);
			}
		}
		if (members.size() < 2) {
			throw new SipCallException("A conference needs two established calls, there are " + members.size());
		}
		SipConference conference = new SipConference(members);
		for (SipConferenceCall call : members) {
			// Every member joins before the conference is marked connected, stored and announced.
			call.joinConference(true);
			call.conference = conference;
		}
		conference.setState(SipConferenceCall.STATE_CONNECTED);
		conferences.add(conference);
		for (SipCallEvents l : eventListeners) {
			l.onConferenceStart(conference);
		}
		setActiveCall(conference);
	}

	@Override
	public void endConference(SipConference conference) throws SipCallException {
		// The conference is removed first, so a second endConference on it throws and the teardown
		// below runs only once.
		if (!conferences.remove(conference)) {
			throw new SipCallException("No such conference: " + conference);
		}
		SipConferenceCall left = null;
		for (CallInfo call : conference.getCalls()) {
			SipConferenceCall c = (SipConferenceCall) call;
			c.conference = null;
			if (!c.isTerminated()) {
				c.joinConference(false);
				// The first member not yet terminated becomes the candidate for the active call.
				left = left == null ? c : left;
			}
		}
		conference.setState(SipConferenceCall.STATE_ENDED);
		for (SipCallEvents l : eventListeners) {
			l.onConferenceEnd(conference);
		}
		// Only when the conference was active does the active call move, to that first live member
		// or to null.
		if (activeCall == conference) {
			setActiveCall(left);
		} else {
			notifyCallsChanged();
		}
	}

	/**
	 * Applies the action to the call with the given stack id, if there is one.
	 */
	public void applyToCall(int callId, CallInfoAction action) {
		// A linear search by stack id: the first match gets the action, and an unknown id is only
		// logged.
		for (SipConferenceCall call : calls) {
			if (call.getId() == callId) {
				action.apply(call);
				return;
			}
		}
		Logger.warn("CallsManager: no call with id " + callId + " for " + action);
	}

	/**
	 * The phone's own line changed; a call taken on it puts the active SIP call on hold.
	 */
	public void onPhoneStateChanged() {
		SipConferenceCall call = activeCall;
		// State 2 means the phone line is off hook. Only an active SIP call is put on hold; a
		// failed hold is logged, and listeners are notified either way.
		if (getPhoneCallState() == 2 && call != null && call.isActive()) {
			try {
				setHold(call, true);
			} catch (CallOperationException ex) {
				Logger.warn("CallsManager: hold on phone call failed: " + ex);
			}
		}
		notifyCallsChanged();
	}

	// --- listeners ---

	@Override
	public void registerListener(CallsListener listener) {
		callsListeners.add(listener);
		// A new listener gets the current snapshot at once, without waiting for the next change.
		listener.onCallsChanged(getCalls(), activeCall);
	}

	@Override
	public void unregisterListener(CallsListener listener) {
		callsListeners.remove(listener);
	}

	@Override
	public void releaseListener(CallsListener listener) throws SipCallException {
		// Unlike unregisterListener, releasing a listener that was not registered is an error.
		if (!callsListeners.remove(listener)) {
			throw new SipCallException("Listener not registered: " + listener);
		}
	}

	@Override
	public void addListener(SipCallListener listener) {
		callListeners.add(listener);
	}

	@Override
	public void removeListener(SipCallListener listener) {
		callListeners.remove(listener);
	}

	@Override
	public void addListener(SipCallEvents listener) {
		eventListeners.add(listener);
	}

	@Override
	public void removeListener(SipCallEvents listener) {
		eventListeners.remove(listener);
	}

	// --- reports of the calls ---

	final void onCallStateChanged(SipConferenceCall call, int oldState, int newState) {
		// Reports for calls no longer listed are ignored, so an ended call is removed, and its
		// events sent, only once.
		if (!calls.contains(call)) {
			return;
		}
		Logger.debug("CallsManager: " + call + " " + SipConferenceCall.getStateName(oldState) + " -> "
				+ SipConferenceCall.getStateName(newState));
		switch (newState) {
			case SipConferenceCall.STATE_RINGING:
				for (SipCallEvents l : eventListeners) {
					l.onCallRinging(call);
				}
				break;
			case SipConferenceCall.STATE_CONNECTED:
				for (SipCallEvents l : eventListeners) {
					l.onCallConfirmed(call);
				}
				break;
			case SipConferenceCall.STATE_ENDED:
				// The call is removed before the listeners below run, so the snapshot they get no
				// longer contains it.
				removeCall(call);
				break;
			default:
				break;
		}
		for (SipCallListener l : callListeners) {
			// State listeners get the raw new state and the call id for every change, including
			// states that have no event of their own.
			l.onCallEvent(newState, call.getId());
		}
		notifyCallsChanged();
	}

	final void onDtmf(SipConferenceCall call, String dtmf) {
		for (SipCallEvents l : eventListeners) {
			l.onCallDtmf(call, dtmf);
		}
	}

	final void onVideoMediaState(SipConferenceCall call, int state) {
		for (SipCallEvents l : eventListeners) {
			l.onCallVideoMediaState(call, state);
		}
		notifyCallsChanged();
	}

	final void onRemoteVideoOffer(SipConferenceCall call) {
		for (SipCallEvents l : eventListeners) {
			l.onCallRemoteVideoOffer(call);
		}
	}

	final void notifyCallsChanged() {
		// All listeners get the same snapshot and active call, even if the calls change while they
		// run.
		CallInfo[] snapshot = getCalls();
		CallInfo active = activeCall;
		for (CallsListener l : callsListeners) {
			l.onCallsChanged(snapshot, active);
		}
		for (SipCallEvents l : eventListeners) {
			l.onCallsUpdated(snapshot, active);
		}
		for (SipCallListener l : callListeners) {
			l.onUpdated();
		}
	}

	private void addCall(SipConferenceCall call) {
		// The call gets its manager before it is listed.
		call.manager = this;
		calls.add(call);
	}

	private void removeCall(SipConferenceCall call) {
		calls.remove(call);
		SipConference conference = call.conference;
		if (conference != null) {
			call.conference = null;
			conference.remove(call);
			// A conference left with one member is ended, which frees the survivor and may move
			// the active call to it; the exception for a conference already removed is only
			// logged.
			if (conference.getCallCount() < 2) {
				try {
					endConference(conference);
				} catch (SipCallException ex) {
					Logger.debug("CallsManager: " + ex);
				}
			}
		}
		if (activeCall == call) {
			CallInfo[] listed = getCalls();
			// When the removed call was active, the first entry of getCalls takes over, and null
			// is used when nothing is left.
			activeCall = listed.length == 0 ? null : (SipConferenceCall) listed[0];
			for (SipCallEvents l : eventListeners) {
				l.onActiveCallChanged(activeCall);
			}
		}
		onCallRemoved(call);
	}

	private SipConferenceCall find(CallInfo call) {
		// Any SipConferenceCall is returned as is, whether or not this manager lists it.
		if (call instanceof SipConferenceCall) {
			return (SipConferenceCall) call;
		}
		throw new IllegalArgumentException("Not a call of this manager: " + call);
	}
}
