/*
 * SIP event callback that refreshes the activity's presence display when a presence changes or all
 * presences are cleared; presence note changes are ignored.
 */
package com.dalromex.dbtel.messages;

import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipUri;

class SipEventCallbackAdapter implements SipEventCallback {

    final MessagesActivity activity;

    SipEventCallbackAdapter(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPresenceChanged(SipUri sipUri, int status, String message) {
        // updatePresence takes no arguments, so the URI, status and text given here are not passed
        // on.
        this.activity.updatePresence();
    }

    @Override
    public void onPresencesCleared() {
        this.activity.updatePresence();
    }

    @Override
    public void onPresenceNoteChanged(SipUri sipUri, String message) {
    }
}
