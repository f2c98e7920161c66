/*
 * Flips the microphone mute of the current call, keyed by its call id, and then refreshes the mic
 * icon. A click without a current call does nothing.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;

class MuteToggleListener implements View.OnClickListener {

  final ActiveCallContent owner;

  MuteToggleListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // toggle mute state
    CallInfo call = owner.getCurrentAccount();

    if (call != null) {
      boolean isOn = !owner.audioManager.isMuted(call.getId());
      owner.audioManager.setMuted(call.getId(), isOn);    
    
      owner.updateMicIcon();
    }
  }
}
