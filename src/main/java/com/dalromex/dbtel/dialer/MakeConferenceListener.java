/*
 * Asks the call manager to join the calls into a conference, logs a SipCallException instead of
 * rethrowing it, and always closes the popup afterwards.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.SipCallException;
import com.jalvatra.util.Logger;

class MakeConferenceListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  MakeConferenceListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    try {
      owner.owner.callManager.makeConference();
    } catch (SipCallException ex) {
      Logger.error("ContentViewActiveCall make conference error: " + ex);
    }

    owner.dismiss();
  }
}
