/*
 * Binds one call to one End button: the call is fixed at construction, so a click ends that call
 * even if another call has become active since.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;

/**
 * End button of the call view: ends the call it was bound to.
 */
class CallActionClickListener implements View.OnClickListener {

  final ActiveCallContent owner;
  final CallInfo call;

  CallActionClickListener(ActiveCallContent owner, CallInfo call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public void onClick(View v) {
    owner.endCall(call);
  }
}
