/*
 * Listener interface for call events in full detail, with one method per event. Conference start
 * and end are reported here too, and onCallsUpdated gives a snapshot of all calls together with
 * the active one. Implementations are registered through SipEngine.addListener.
 */
package com.jalvatra.sip;

/**
 * Each step of each call, from the calls manager.
 */
public interface SipCallEvents {

	void onOutgoingCall(CallInfo call);

	void onIncomingCall(CallInfo call);

	void onCallRinging(CallInfo call);

	void onCallConfirmed(CallInfo call);

	void onCallEnded(CallInfo call);

	void onCallDtmf(CallInfo call, String dtmf);

	void onCallVideoMediaState(CallInfo call, int state);

	void onCallRemoteVideoOffer(CallInfo call);

	void onActiveCallChanged(CallInfo call);

	void onCallTransferToUri(CallInfo call, SipUri uri);

	void onCallsTransferred(CallInfo call, CallInfo call2);

	void onConferenceStart(SipConference conference);

	void onConferenceEnd(SipConference conference);

	void onCallsUpdated(CallInfo[] calls, CallInfo active);
}
