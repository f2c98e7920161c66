/*
 * Turns an audio media state broadcast into an AudioMediaStateHandler and asks the calls manager
 * to apply it to the call whose id the intent carries.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.CallInfoAction;

class AudioMediaStateReceiver extends BroadcastReceiver {

    final SipCallsManager manager;

    /**
     * Creates the receiver for PJSIP AUDIO_MEDIA_STATE events.
     *
     * @param manager calls manager
     */
    AudioMediaStateReceiver(SipCallsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras must return non-null or this line throws, and a missing integer extra reads as
        // 0.
        final int id = intent.getExtras().getInt("EXTRA_CALL_ID");
        final int audioState = intent.getExtras().getInt("EXTRA_AUDIO_MEDIA_STATE");

        CallInfoAction action = new AudioMediaStateHandler(manager, audioState);
        manager.applyToCall(id, action);
    }
}
