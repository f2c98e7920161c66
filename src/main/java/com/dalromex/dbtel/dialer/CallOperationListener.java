/*
 * Routes clicks from a call's operation buttons by view id: answer with audio, answer with video,
 * or reject by ending the call. A click on a view with any other id does nothing.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.widget.ViewClickCallback;
import com.jalvatra.sip.CallInfo;

class CallOperationListener implements ViewClickCallback {

  final ActiveCallContent owner;
  final CallInfo call;

  CallOperationListener(ActiveCallContent owner, CallInfo call) {
    this.owner = owner;
    this.call = call;
  }

  @Override
  public void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.call_operation_answer_audio: {
        owner.acceptCall(call, false);
        break;
      }
      case R.id.call_operation_answer_video: {
        owner.acceptCall(call, true);
        break;
      }
      case R.id.call_operation_reject: {
        owner.endCall(call);
      }
    }
  }
}
