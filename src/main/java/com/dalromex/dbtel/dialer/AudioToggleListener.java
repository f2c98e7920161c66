/*
 * Each click reads the current speakerphone state, sets the opposite, and then refreshes the
 * speaker icon to match.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class AudioToggleListener implements View.OnClickListener {

  final ActiveCallContent owner;

  AudioToggleListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    boolean isOn = owner.audioManager.isSpeakerOn();
    owner.audioManager.setSpeakerOn(!isOn);    
    
    owner.updateSpeakerIcon();
  }
}
