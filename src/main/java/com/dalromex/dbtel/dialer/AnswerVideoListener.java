/*
 * Click listener bound to one call; a click accepts that call with video through the owner's
 * acceptCall.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;

/** Video answer listener */
class AnswerVideoListener implements View.OnClickListener {

  final ActiveCallContent owner;
  final CallInfo call;

  AnswerVideoListener(ActiveCallContent owner, CallInfo call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public void onClick(View v) {
    owner.acceptCall(call, true);
  }
}
