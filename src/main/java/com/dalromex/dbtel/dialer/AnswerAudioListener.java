/*
 * Click listener bound to one call; a click accepts that call as audio only through the owner's
 * acceptCall.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;

/** Audio answer listener */
class AnswerAudioListener implements View.OnClickListener {

  final ActiveCallContent owner;
  final CallInfo call;

  AnswerAudioListener(ActiveCallContent owner, CallInfo call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public void onClick(View v) {
    owner.acceptCall(call, false);
  }
}
