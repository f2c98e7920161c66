/*
 * Toggles hold on the current call by reading its hold state and asking the call manager for the
 * opposite. Without a current call nothing happens, and any exception is logged.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class HoldCallListener implements View.OnClickListener {

  final ActiveCallContent owner;

  HoldCallListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // toggle hold state
    CallInfo call = owner.getCurrentAccount();

    if (call != null) {
      boolean isHeld = call.isOnHold();

      try {
        owner.callManager.setHold(call, !isHeld);
      } catch (Exception ex) {
        Logger.error("ContentViewActiveCall error call hold: " + ex);
      }
    }
  }
}
