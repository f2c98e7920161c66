/*
 * Receives a remote video offer broadcast and asks the calls manager to run a
 * RemoteVideoOfferHandler on the call whose id the intent carries.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.CallInfoAction;

class RemoteVideoOfferReceiver extends BroadcastReceiver {

    final SipCallsManager manager;

    /**
     * Creates the receiver for remote video offer events.
     *
     * @param manager calls manager
     */
    RemoteVideoOfferReceiver(SipCallsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The call id is the only extra read, and it reads as 0 when missing.
        final int id = intent.getExtras().getInt("EXTRA_CALL_ID");

        CallInfoAction action = new RemoteVideoOfferHandler(manager);
        manager.applyToCall(id, action);
    }
}
