/*
 * Implements the SIP call event interface by passing each event, with its arguments unchanged, to
 * the same-named method of the calling activity. The events are passed on directly, on whatever
 * thread delivers them. The calls-updated event is the only one that goes to a differently named
 * method, postCallsUpdated.
 */
package com.dalromex.dbtel.dialer;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipCallEvents;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipUri;

/**
 * Forwards call events to the calling activity
 */
class SipEventForwarder implements SipCallEvents {

  /**
   * Activity that receives every forwarded event; the forwarder keeps no other state.
   */
  final BaseCallingActivity owner;

  SipEventForwarder(BaseCallingActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onOutgoingCall(CallInfo call) {
    this.owner.onOutgoingCall(call);
  }

  @Override
  public void onIncomingCall(CallInfo call) {
    this.owner.onIncomingCall(call);
  }

  @Override
  public void onCallRinging(CallInfo call) {
    this.owner.onCallRinging(call);
  }

  @Override
  public void onCallConfirmed(CallInfo call) {
    this.owner.onCallConfirmed(call);
  }

  @Override
  public void onCallEnded(CallInfo call) {
    this.owner.onCallEnded(call);
  }

  @Override
  public void onCallDtmf(CallInfo c, String dtmf) {
    this.owner.onCallDtmf(c, dtmf);
  }

  @Override
  public void onCallVideoMediaState(CallInfo c, int state) {
    this.owner.onCallVideoMediaState(c, state);
  }

  @Override
  public void onCallRemoteVideoOffer(CallInfo call) {
    this.owner.onCallRemoteVideoOffer(call);
  }

  @Override
  public void onActiveCallChanged(CallInfo call) {
    this.owner.onActiveCallChanged(call);
  }

  @Override
  public void onCallTransferToUri(CallInfo c, SipUri uri) {
    this.owner.onCallTransferToUri(c, uri);
  }

  @Override
  public void onCallsTransferred(CallInfo call, CallInfo call2) {
    this.owner.onCallsTransferred(call, call2);
  }

  @Override
  public void onConferenceStart(SipConference conf) {
    this.owner.onConferenceStart(conf);
  }

  @Override
  public void onConferenceEnd(SipConference conf) {
    this.owner.onConferenceEnd(conf);
  }

  @Override
  public void onCallsUpdated(CallInfo[] c, CallInfo active) {
    // Goes to postCallsUpdated instead of a same-named handler, passing the call array and the
    // active call exactly as received.
    this.owner.postCallsUpdated(c, active);
  }

}
