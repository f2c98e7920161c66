/*
 * Turns a call state broadcast into a StateChangeHandler that carries the PJSIP state, status code
 * and status text. It logs the raw values, then asks the calls manager to apply the handler to the
 * call whose id the intent carries.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.CallInfoAction;
import com.jalvatra.util.Logger;

class CallStateReceiver extends BroadcastReceiver {

    final SipCallsManager manager;

    /**
     * Creates the receiver for call state changes.
     *
     * @param manager calls manager
     */
    CallStateReceiver(SipCallsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing integer extras read as 0, and missing status text reads as null. The log and the
        // handler use those values as they are.
        final int id = intent.getExtras().getInt("EXTRA_CALL_ID");
        final int state = intent.getExtras().getInt("EXTRA_CALLSTATE");
        final int status = intent.getExtras().getInt("EXTRA_STATUS");
        final String info = intent.getExtras().getString("EXTRA_STATUS_INFO");

        Logger.verbose("SipCallsManager: CallstateReceiver: id=" + id
                + " state=" + state + " status=" + status
                + " " + info);

        CallInfoAction action = new StateChangeHandler(manager, state, status, info);
        manager.applyToCall(id, action);
    }
}
