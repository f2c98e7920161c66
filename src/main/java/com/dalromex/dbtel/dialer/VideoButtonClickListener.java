/*
 * Toggles the video of the owner's current call on a click, based on whether video is running at
 * that moment.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.util.Logger;

/**
 * Video button of the call view: stops the current call's video when it runs, starts it
 * otherwise. The call view follows once the engine reports the new video state.
 */
class VideoButtonClickListener implements View.OnClickListener {

  final ActiveCallContent owner;

  VideoButtonClickListener(ActiveCallContent owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    CallInfo call = owner.getCurrentAccount();
    // With no current call, the click does nothing.
    if (call != null) {
      // The cast is inside the try, so a call that is not a SipConferenceCall is only logged, just
      // like any engine failure.
      try {
        SipConferenceCall sipCall = (SipConferenceCall) call;
        if (call.isVideoRunning()) {
          sipCall.stopVideo();
        } else {
          sipCall.startVideo();
        }
      } catch (Exception ex) {
        Logger.error("ContentViewActiveCall error toggling video: " + ex);
      }
    }
  }
}
