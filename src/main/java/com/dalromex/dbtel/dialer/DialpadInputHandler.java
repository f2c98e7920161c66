/*
 * Bridges dialpad input to the current call: key presses send a DTMF tone through the call
 * manager, and backspace hides the dialpad. Digit, clear and call-selected events do nothing.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.dialer.widget.DialpadCallback;
import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.util.Logger;

class DialpadInputHandler implements DialpadCallback {

  final ActiveCallContent owner;

  DialpadInputHandler(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onCharacterPressed(String character, int totalLength) {
    // send DTMF tone
    if (totalLength == 0) {
      try {
        // Only the last character of the pressed string is sent, e.g. "12#" sends "#". A
        // SipCallException is logged at debug level and the tone is dropped.
        int length = character.length();
        
        owner.callManager.sendDtmf(owner.getCurrentAccount(), character.substring(length-1, length));
      } catch (SipCallException ex) {
        Logger.debug(ex);
      }
    }
  }

  @Override
  public void onDigit(int digit) {
  }

  @Override
  public void onClear() {
  }

  @Override
  public void onBackspace() {
    owner.hideDialpad(false);
  }

  @Override
  public void onCallSelected(RateInfo info) {
    
  }

}
