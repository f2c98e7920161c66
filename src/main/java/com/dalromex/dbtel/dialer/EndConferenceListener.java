/*
 * Splits the current conference through the call manager, logs a SipCallException instead of
 * rethrowing it, and closes the popup either way.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipConference;
import com.jalvatra.util.Logger;

class EndConferenceListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  EndConferenceListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    try {
      // The cast holds because updateConferenceButton attaches this listener only when the current
      // call is a conference.
      owner.owner.callManager.endConference((SipConference) owner.owner.getCurrentAccount());
    } catch (SipCallException ex) {
      Logger.error("ContentViewActiveCall ending conference error: " + ex);
    }

    owner.dismiss();
  }
}
