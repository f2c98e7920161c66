/*
 * Receives a video requested broadcast and asks the calls manager to apply a
 * VideoMediaStateHandler to the call, passing the requested flag as the video state code.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.CallInfoAction;

class VideoRequestedReceiver extends BroadcastReceiver {

    final SipCallsManager manager;

    /**
     * Creates the receiver for PJSIP VIDEO_REQUESTED events.
     *
     * @param manager calls manager
     */
    VideoRequestedReceiver(SipCallsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getExtras().getInt("EXTRA_CALL_ID");
        // The flag is an int used unchanged as the video state, so 0 logs as NONE and 1 as ACTIVE
        // in the handler. A missing extra reads as 0.
        int isVideoRequested = intent.getExtras().getInt("EXTRA_IS_VIDEO_CALL_REQUESTED");

        CallInfoAction action = new VideoMediaStateHandler(manager, isVideoRequested);
        manager.applyToCall(id, action);
    }
}
