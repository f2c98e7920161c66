/*
 * Passes every phone-state broadcast on to the calls manager's onPhoneStateChanged.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.VippieApplication;

public class SipCallsManager$PhoneStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SipManager engine = (SipManager) VippieApplication.getSipManager();

        SipCallsManager manager = (SipCallsManager) engine.getCallsManager();

        // The null check skips the forward when the SIP manager has no calls manager.
        if(manager != null)
            manager.onPhoneStateChanged();
    }

}
