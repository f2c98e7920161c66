/*
 * Keeps in-call screens in step with the SIP engine. onCreate registers a listener and posts the
 * engine's current calls, and later changes arrive through the event callbacks, which subclasses
 * override. Call lists always go through updateHandler, so onCallsUpdated runs later on the UI
 * thread instead of inside the caller. onDestroy removes both the listener and any queued update.
 */
package com.dalromex.dbtel.dialer;

import android.os.Bundle;
import android.os.Handler;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipCallEvents;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the in-call screens: follows the call events of the SIP engine while it exists and
 * keeps the calls in progress and the active one. Back returns to the tabs screen while the calls
 * go on.
 */
public abstract class BaseCallingActivity extends BaseActivity {

	/** The call to transfer once its target is chosen. */
	static CallInfo pendingCall;

	final List<CallInfo> calls = new ArrayList<CallInfo>();
	CallInfo activeCall;
	/** Set until the first call list arrives, which closes the screen when there is no call. */
	boolean callsRequested;

	private final Handler updateHandler = new Handler();
	private final SipCallEvents callEvents = new SipEventForwarder(this);
	SipEngine callManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callManager = VippieApplication.getSipManager().getCallsManager();
		// The listener is added before the snapshot is read, so a change made after getCalls still
		// arrives as an event instead of being lost in between.
		callManager.addListener(callEvents);
		// The calls going on now; later changes come with the events.
		callsRequested = true;
		// Posted rather than applied here, so a subclass's onCreate can finish building its views
		// before onCallsUpdated runs.
		postCallsUpdated(callManager.getCalls(), callManager.getActiveCall());
	}

	@Override
	protected void onDestroy() {
		// The listener goes first, so no event can post a new update after the queue is cleared;
		// clearing the queue stops a pending SipCallsUpdater from reaching a destroyed screen.
		callManager.removeListener(callEvents);
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the screen itself; RestoreDialerTask takes over, and the calls keep
		// running.
		new RestoreDialerTask(this).run();
	}

	/** The engine's call list is applied on the UI thread. */
	final void postCallsUpdated(CallInfo[] calls, CallInfo active) {
		// Each post carries its own snapshot, and the updates run in the order they were posted.
		updateHandler.post(new SipCallsUpdater(this, calls, active));
	}

	void finishIfEmpty(CallInfo[] calls, CallInfo active) {
		// Only the length counts: any call keeps the screen open, even when there is no active
		// one.
		if (calls.length == 0) {
			Logger.info("BaseCallingActivity: no calls, closing");
			finish();
		}
	}

	abstract void onCallsUpdated(CallInfo[] calls, CallInfo active);

	// Call events; the screens override those they show.

	void onOutgoingCall(CallInfo call) {
		Logger.debug("BaseCallingActivity onOutgoingCall: " + call);
	}

	void onIncomingCall(CallInfo call) {
		Logger.debug("BaseCallingActivity onIncomingCall: " + call);
	}

	void onCallRinging(CallInfo call) {
		Logger.debug("BaseCallingActivity onCallRinging: " + call);
	}

	void onCallConfirmed(CallInfo call) {
		Logger.debug("BaseCallingActivity onCallConfirmed: " + call);
	}

	void onCallEnded(CallInfo call) {
		Logger.debug("BaseCallingActivity onCallEnded: " + call);
	}

	void onCallDtmf(CallInfo call, String dtmf) {
		Logger.debug("BaseCallingActivity onCallDtmf: " + call + " " + dtmf);
	}

	void onCallVideoMediaState(CallInfo call, int state) {
		Logger.debug("BaseCallingActivity onCallVideoMediaState: " + call + " " + state);
	}

	void onCallRemoteVideoOffer(CallInfo call) {
		Logger.debug("BaseCallingActivity onCallRemoteVideoOffer: " + call);
	}

	void onActiveCallChanged(CallInfo call) {
		Logger.debug("BaseCallingActivity onActiveCallChanged: " + call);
	}

	void onCallTransferToUri(CallInfo call, SipUri uri) {
		Logger.debug("BaseCallingActivity onCallTransferToUri: " + call + " " + uri);
	}

	void onCallsTransferred(CallInfo call, CallInfo call2) {
		Logger.debug("BaseCallingActivity onCallsTransferred: " + call + " " + call2);
	}

	void onConferenceStart(SipConference conference) {
		Logger.debug("BaseCallingActivity onConferenceStart: " + conference);
	}

	void onConferenceEnd(SipConference conference) {
		Logger.debug("BaseCallingActivity onConferenceEnd: " + conference);
	}
}
