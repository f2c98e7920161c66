/*
 * Relays each SIP service broadcast to the static handler as message 0 carrying the intent action.
 * startSipService sets the handler before starting the service; any broadcast that arrives while
 * the handler is null is dropped with a warning.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvatra.util.Logger;

public class SipManager$SipServiceReceiver	extends BroadcastReceiver {
    public static Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("SipManager service broadcast received: " + intent);
        if(handler != null) {
            Message msg = handler.obtainMessage(0, intent.getAction());
            handler.sendMessage(msg);
        }
        else {
            Logger.warn("SipManager: no bind handler set");
        }
    }

}
