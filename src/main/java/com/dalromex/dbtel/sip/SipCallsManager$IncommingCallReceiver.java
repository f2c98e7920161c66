/*
 * Turns an incoming-call broadcast into a call on the SIP calls manager. It reads the stack's call
 * id, the remote URI and the video flag from the extras, and opens the SIP manager without
 * reconnect. It then builds a call for the normalized URI, gives it the stack id and state 2, and
 * passes it to scheduleIncomingCall.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class SipCallsManager$IncommingCallReceiver extends BroadcastReceiver	{
    @Override
    public void onReceive(Context context, Intent intent) {
        int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
        String remoteContactUri = intent.getExtras().getString("EXTRA_URI");
        boolean isVideoCallRequested = intent.getExtras().getBoolean("EXTRA_IS_VIDEO_CALL_REQUESTED");

        Logger.verbose("SipCallsManager: IncommingCallReceiver: id = " + callId + " uri = " + remoteContactUri + " isVideoRequested = " + isVideoCallRequested);

        SipManager engine = (SipManager) VippieApplication.getSipManager();
        // open runs before the call is built so the calls manager's receivers are registered
        // first; when no internet is available open does nothing and the call is still created.
        engine.open(false);

        SipCallsManager sipCallsManager = (SipCallsManager) engine.getCallsManager();

        // The raw URI goes through normalizeNumber, then toSipUri, then parse.
        SipUri sipUri = SipUri.parse(SipServersManager.toSipUri(SipServersManager.normalizeNumber(remoteContactUri)));
        int callType = 0;

        SipCall pjsipsession = (SipCall) sipCallsManager.createCall(sipUri, callType, isVideoCallRequested);
        pjsipsession.setCallId(callId);
        pjsipsession.updatePjsipState(2);

        try {
            sipCallsManager.scheduleIncomingCall(pjsipsession);
        } catch (SipCallException e) {
            Logger.warn("IncomingCallReceiver error scheduling incoming call: " + e);
        }
    }
}
