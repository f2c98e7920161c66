/*
 * Holds the state of one call and turns each change into a notice to the calls manager that owns
 * it. Subclasses drive it from stack events through the protected setters (setState,
 * setAudioState, setVideoState, applyCallType). The manager field is read at each notice, and the
 * manager passes the change on to the listeners; while the field is null, changes are kept without
 * any notice. Active, ringing, on hold and in error are computed from state, audio state and error
 * code, not stored. Only state is read and written under the instance lock; the other fields are
 * plain.
 */
package com.jalvatra.sip;

import com.jalvatra.quality.CallQualityIndicator;
import com.jalvatra.quality.CallQualityIndicatorImpl;

/**
 * The state of one call, kept by the calls manager. Subclasses carry out the operations on the SIP
 * stack; each change of state goes to the manager, which tells the listeners.
 * <p>
 * States: 0 unknown, 1 incoming, 2 calling, 3 ringing (early), 4 connected, 5 ended. Media states
 * (audio and video): 0 none, 1 active, 2 held here, 3 held by the other side, 4 error.
 */
public abstract class SipConferenceCall implements CallInfo {

	public static final int TYPE_INCOMING = 0;
	public static final int TYPE_OUTGOING = 1;

	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_INCOMING = 1;
	public static final int STATE_CALLING = 2;
	public static final int STATE_RINGING = 3;
	public static final int STATE_CONNECTED = 4;
	public static final int STATE_ENDED = 5;

	private final int callType;
	/**
	 * -1 until a subclass sets the stack's id.
	 */
	private int callId = -1;
	private SipUri uri;
	private int state = STATE_UNKNOWN;
	/**
	 * Stays 0 until a status of 300 or more arrives; a later such status overwrites it, and lower
	 * statuses never clear it.
	 */
	private int errorCode;
	/**
	 * 0 until the call first connects; it is set only once, so a call that connects again keeps
	 * its first start time.
	 */
	private long startTime;
	private boolean accepted;
	private boolean muted;
	private boolean videoRequested;
	private int audioState;
	private int videoState;

	/** Set by the manager while the call is in its list. */
	AbstractCallsManager manager;
	/** Set by the manager while the call is in a conference. */
	SipConference conference;

	protected SipConferenceCall(int callType) {
		this.callType = callType;
	}

	/**
	 * Any value outside 1 to 5 gives UNKNOWN.
	 */
	public static String getStateName(int state) {
		switch (state) {
			case STATE_INCOMING:
				return "INCOMING";
			case STATE_CALLING:
				return "CALLING";
			case STATE_RINGING:
				return "RINGING";
			case STATE_CONNECTED:
				return "CONNECTED";
			case STATE_ENDED:
				return "ENDED";
			default:
				return "UNKNOWN";
		}
	}

	// --- set by subclasses and the manager ---

	protected void setCallId(int callId) {
		this.callId = callId;
	}

	protected final void assignUri(SipUri uri) {
		this.uri = uri;
	}

	protected void setVideoRequested(boolean videoRequested) {
		this.videoRequested = videoRequested;
	}

	/**
	 * Records the SIP status a state change of the call came with; a status of 300 or above is the
	 * call's error.
	 */
	protected void applyCallType(int status) {
		// A status below 300, such as 180 or 200, leaves the error as it was; 486 would be stored
		// and would then make isInError true.
		if (status >= 300) {
			errorCode = status;
		}
	}

	/**
	 * Moves the call to the state and reports the change; connecting starts the call time.
	 */
	protected void setState(int newState) {
		int oldState;
		// The compare and the write of state happen under the lock, so two racing moves to the
		// same state notify only once. The notice itself is sent after the lock is released, so
		// listeners do not run while holding it.
		synchronized (this) {
			oldState = state;
			// A repeated state is dropped without a notice.
			if (oldState == newState) {
				return;
			}
			state = newState;
			// Only the first move to CONNECTED sets startTime and also marks the call accepted.
			if (newState == STATE_CONNECTED && startTime == 0) {
				startTime = System.currentTimeMillis();
				accepted = true;
			}
		}
		notifyStateChanged(oldState, newState);
	}

	protected void notifyStateChanged(int oldState, int newState) {
		// The field is copied to a local, so a manager cleared by another thread between the test
		// and the call cannot cause a null dereference.
		AbstractCallsManager m = manager;
		if (m != null) {
			m.onCallStateChanged(this, oldState, newState);
		}
	}

	protected void setAudioState(int audioState) {
		this.audioState = audioState;
		AbstractCallsManager m = manager;
		if (m != null) {
			// Audio changes go out as a general change of the call list. isOnHold and
			// getCallStatus read audioState, so the listeners see the new hold state from the
			// list.
			m.notifyCallsChanged();
		}
	}

	protected void setVideoState(int videoState) {
		this.videoState = videoState;
		AbstractCallsManager m = manager;
		if (m != null) {
			m.onVideoMediaState(this, videoState);
		}
	}

	protected void onRemoteVideoOffer() {
		AbstractCallsManager m = manager;
		if (m != null) {
			m.onRemoteVideoOffer(this);
		}
	}

	final void setAccepted() {
		accepted = true;
	}

	/**
	 * 1 while the call is connected and not held here, 2 while an incoming call rings, 3 while the
	 * other side of an outgoing call rings, otherwise 0.
	 */
	protected int getCallStatus() {
		// Example: a connected call with audioState 2 (held here) gives 0, the same as an ended
		// call, while a connected call with audioState 3 (held by the other side) still gives 1.
		switch (state) {
			case STATE_CONNECTED:
				return isOnHold() ? 0 : 1;
			case STATE_INCOMING:
				return 2;
			case STATE_RINGING:
				return 3;
			default:
				return 0;
		}
	}

	// --- operations, carried out on the SIP stack by the subclass ---

	public abstract void accept(boolean video) throws SipException;

	public abstract void hangup() throws SipException;

	/** Turns hold on or off; the change shows when the stack reports the media state. */
	public abstract void reinvite() throws SipException;

	public abstract void transfer(SipUri destination) throws SipException;

	public abstract void startVideo() throws SipException;

	public abstract void stopVideo() throws SipException;

	/** Adds the call to the stack's conference bridge, or takes it out. */
	protected abstract void joinConference(boolean join) throws SipException;

	/** The stack's report on the call (statistics), or a description of the call. */
	public abstract String getCallInfo();

	public abstract void fetchCallInfo(CallQualityIndicator callQuality);

	public abstract void fetchCallInfoQuietly(CallQualityIndicator callQuality);

	/**
	 * reinvite is called only when the wanted hold state differs from the current one: hold true
	 * on an active call, or hold false on a call that is not active. A ringing or ended call is
	 * not active, so setHold(false) on it still reinvites.
	 */
	public void setHold(boolean hold) throws SipException {
		if (hold == isActive()) {
			reinvite();
		}
	}

	/**
	 * Subclasses send the tones and then call this, which reports them.
	 */
	public void sendDtmf(String dtmf) throws SipException {
		AbstractCallsManager m = manager;
		if (m != null) {
			m.onDtmf(this, dtmf);
		}
	}

	public void setMuted(boolean muted) throws SipException {
		// Only records the flag that isMuted returns; nothing is sent to the stack here.
		this.muted = muted;
	}

	public boolean canPark() {
		return true;
	}

	protected boolean isParkingCall() {
		return false;
	}

	// --- state ---

	@Override
	public int getId() {
		return callId;
	}

	@Override
	public SipUri getUri() {
		return uri;
	}

	@Override
	public synchronized int getState() {
		return state;
	}

	public int getCallType() {
		return callType;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public boolean isIncoming() {
		return callType == TYPE_INCOMING;
	}

	@Override
	public boolean isOutgoing() {
		return callType == TYPE_OUTGOING;
	}

	@Override
	public boolean isAccepted() {
		return accepted;
	}

	@Override
	public boolean isEstablished() {
		return getState() == STATE_CONNECTED;
	}

	public boolean isTerminated() {
		return getState() == STATE_ENDED;
	}

	public boolean isActive() {
		return getCallStatus() == 1;
	}

	@Override
	public boolean isRinging() {
		int status = getCallStatus();
		return status == 2 || status == 3;
	}

	@Override
	public boolean isOnHold() {
		// Only 2 (held here) counts; a call held by the other side (3) is not on hold.
		return audioState == 2;
	}

	@Override
	public boolean isInError() {
		// True once applyCallType has recorded any status of 300 or more.
		return errorCode >= 300;
	}

	@Override
	public boolean isConference() {
		// True for a member call while its conference field is set; SipConference overrides this
		// to return true for itself.
		return conference != null;
	}

	@Override
	public boolean isJoinable() {
		// A call can join a conference only while it is connected and not already in one.
		return isEstablished() && conference == null;
	}

	public boolean isMuted() {
		return muted;
	}

	@Override
	public boolean isVideoCall() {
		return videoRequested;
	}

	/** The call has a video stream, running or held. */
	public boolean isVideoEnabled() {
		// Any nonzero video state counts, 4 (error) included.
		return videoState != 0;
	}

	@Override
	public boolean isVideoRunning() {
		return videoState == 1;
	}

	public String getStatusText() {
		String text = getStateName(getState());
		// Example: an ended call with error 486 reads "ENDED (486)"; with no error, only the state
		// name is shown.
		return errorCode > 0 ? text + " (" + errorCode + ")" : text;
	}

	@Override
	public void updateQuality(CallQualityIndicatorImpl indicator) {
		// Quality updates fill the indicator through fetchCallInfo, and SRTP updates use the quiet
		// variant.
		fetchCallInfo(indicator);
	}

	@Override
	public void updateSrtp(CallQualityIndicatorImpl indicator) {
		fetchCallInfoQuietly(indicator);
	}
}
