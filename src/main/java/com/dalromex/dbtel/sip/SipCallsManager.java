/*
 * Acts as the SIP calls manager. It picks the call class for each contact, drives calls through
 * the call objects and the bound service, and reacts to call lifecycle callbacks by launching call
 * screens, sending audio broadcasts and writing the call log. open registers four receivers tied
 * to this manager and close unregisters them, so open has to run before call events can arrive.
 * rejectCall and onCallRemoved share rejectedCall so that a rejected call is logged once, as
 * missed.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.push.PushNotificationActivity;
import com.jalvatra.audio.AudioController;
import com.jalvatra.sip.AbstractCallsManager;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.CallOperationException;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Calendar;

public class SipCallsManager extends AbstractCallsManager {

    private Context context;
    /**
     * The four receivers are built with this manager, registered in open and unregistered in
     * close.
     */
    private BroadcastReceiver callStateReceiver = new CallStateReceiver(this);
    private BroadcastReceiver mediaStateReceiver = new AudioMediaStateReceiver(this);
    private BroadcastReceiver videoModeReceiver = new VideoRequestedReceiver(this);
    private BroadcastReceiver videoOfferReceiver = new RemoteVideoOfferReceiver(this);

    /**
     * Starts at 0 and becomes 4 once open has run; getState returns it.
     */
    private int callState = 0;
    /**
     * Last session passed to rejectCall; onCallRemoved compares by reference to skip a second log
     * entry for it.
     */
    private CallInfo rejectedCall;

    /**
     * Stamps the entry with the current time; any failure is only logged so call teardown goes on.
     */
    private static void saveCallLog(SipUri contact, int direction, int type)	{
        Logger.debug("SipCallsManager - saving call to call log: " + contact);

        try {
            VippieApplication.getCallsLog().addCall(contact, direction, 0, Calendar.getInstance().getTime());
        } catch (Exception e)	{
            Logger.error("SipCallsManager - error saving to call log: " + e);
        }
    }

    protected SipCallsManager(Context context) {
        Logger.info("SipCallsManager.create()");
        this.context = context;
    }

    /**
     * Maps the platform call state to 2 for off-hook, 1 for ringing and 0 for idle; any other
     * value stays 0.
     */
    @Override
    public int getPhoneCallState() {
        int callState = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getCallState())	{
        case TelephonyManager.CALL_STATE_OFFHOOK:
            callState = 2;
            break;

        case TelephonyManager.CALL_STATE_RINGING:
            callState = 1;
            break;

        case TelephonyManager.CALL_STATE_IDLE:
            callState = 0;
            break;
        }
        return callState;
    }

    /**
     * Only status 402 triggers an action; every other code is ignored.
     */
    void handleCallStatus(int statusCode) {
        switch (statusCode) {
            // SIP status 402 (Payment Required)
            case 402:
                startPushNotificationActivity();
                break;
            default:
                break;
        }
    }

    private void startPushNotificationActivity() {
        Intent intent = new Intent(VippieApplication.getAppContext(), PushNotificationActivity.class);
        // The activity is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("ACTION_PUSH_NOTIFICATION_INTENT");
        intent.putExtra("push_notification_type", 4);
        VippieApplication.getAppContext().startActivity(intent);
    }

    /**
     * Contacts whose string form is an offnet or voicemail number get a NormalSipCall; all others
     * get a SipCall.
     */
    @Override
    protected SipConferenceCall createCall(SipUri contact, int type, boolean isVideoRequested) {
        if(SipServersManager.isOffnetOrVoicemailNumber(contact.toString()))
            return new NormalSipCall(contact, type, isVideoRequested);
        else
            return new SipCall(contact, type, isVideoRequested);
    }

    @Override
    protected void open(SipEngine2 manager) {
        // The superclass opens first, then the state becomes 4.
        super.open(manager);
        callState = 4;
        // Each registration has its own try so one failure, such as a receiver already registered,
        // does not stop the others.
        try {
            context.registerReceiver(callStateReceiver, new IntentFilter("com.dalromex.dbtel.CALLSTATE_CHANGED"));
        } catch (Exception e) {
            Logger.warn("Error registering callStateReceiver - already registered?" + e);
        }
        try {
            context.registerReceiver(videoModeReceiver, new IntentFilter("com.dalromex.dbtel.VIDEOMODE_CHANGED"));
        } catch (Exception e) {
            Logger.warn("Error registering videoModeReceiver - already registered?" + e);
        }
        try {
            context.registerReceiver(videoOfferReceiver, new IntentFilter("com.dalromex.dbtel.INTENT_REMOTE_VIDEO_OFFER"));
        } catch (Exception e) {
            Logger.warn("Error registering incomingVideoOfferReceiver - already registered?" + e);
        }
        try {
            context.registerReceiver(mediaStateReceiver, new IntentFilter("com.dalromex.dbtel.MEDIASTATE_CHANGED"));
        } catch (Exception e) {
            Logger.warn("Error registering mediaStateReceiver - already registered?" + e);
        }
    }

    @Override
    protected void close() {
        // Each unregister sits in its own try because unregistering a receiver that is not
        // registered throws, and the rest must still be removed.
        super.close();
        try {
            context.unregisterReceiver(callStateReceiver);
        } catch (Exception e) {
            Logger.warn("SipCallsManager error while unregistering receiver: " + e);
        }
        try {
            context.unregisterReceiver(videoModeReceiver);
        } catch (Exception e) {
            Logger.warn("SipCallsManager error while unregistering receiver: " + e);
        }
        try {
            context.unregisterReceiver(videoOfferReceiver);
        } catch (Exception e) {
            Logger.warn("SipCallsManager error while unregistering receiver: " + e);
        }
        try {
            context.unregisterReceiver(mediaStateReceiver);
        } catch (Exception e) {
            Logger.warn("SipCallsManager error while unregistering receiver: " + e);
        }
    }

    @Override
    public int getState() {
        return callState;
    }

    /**
     * Carries no call extras; REORDER_TO_FRONT brings an existing call screen forward, unlike the
     * CLEAR_TOP launch in onOutgoingCall.
     */
    public static Intent createOutgoingCallIntent() {
        Intent i = new Intent("com.dalromex.dbtel.ACTION_SIP_OUTGOING_CALL");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return i;
    }

    @Override
    protected void onOutgoingCall(CallInfo session) {
        Intent outgoingCallIntent = new Intent("com.dalromex.dbtel.ACTION_SIP_OUTGOING_CALL");
        // The screen is launched with the call's extras before the superclass handles the call.
        outgoingCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        putCallExtras(session, outgoingCallIntent);
        context.startActivity(outgoingCallIntent);
        super.onOutgoingCall(session);
    }

    @Override
    protected void onIncomingCall(CallInfo session) {
        // The ringing broadcast goes out before the incoming call screen starts.
        AudioController.sendRingingBroadcast(context);
        Intent outgoingCallIntent = new Intent("com.dalromex.dbtel.ACTION_SIP_INCOMING_CALL");
        outgoingCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        putCallExtras(session, outgoingCallIntent);
        context.startActivity(outgoingCallIntent);
        super.onIncomingCall(session);
    }

    /**
     * Casts to SipCall, so each session passed here must be a SipCall.
     */
    private void putCallExtras(CallInfo session, Intent outgoingCallIntent) {
        outgoingCallIntent.putExtra("EXTRA_CALL_ID", ((SipCall)session).getId());
        outgoingCallIntent.putExtra("EXTRA_CALL_URI", ((SipCall)session).getUri());
        outgoingCallIntent.putExtra("EXTRA_CALL_TYPE", ((SipCall)session).getCallType());
        outgoingCallIntent.putExtra("EXTRA_CALL_STATE", ((SipCall)session).getState());
        outgoingCallIntent.putExtra("EXTRA_CALL_VIDEO", ((SipCall)session).isVideoCall());
    }
    
    @Override
    protected void onCallRemoved(SipConferenceCall session) {
        // Sends the normal-audio broadcast, undoing the ringing broadcast sent when the call
        // began.
        AudioController.sendNormalBroadcast(context);
        // a finished call goes to the call log: 0 incoming, 1 outgoing, 2 missed; rejectCall logs the rejected ones
        if (session != rejectedCall)
            saveCallLog(session.getUri(), session.isIncoming() ? (session.isAccepted() ? 0 : 2) : 1, 0);
        super.onCallRemoved(session);
    }

    @Override
    protected int makeCall(CallInfo session) throws CallOperationException {
        SipCall pjsipsession = (SipCall) session;

        AudioController.sendRingingBroadcast(context);

        int sipCallId = -1;

        try {
            Logger.debug("SipCallsManager making " + pjsipsession);
            sipCallId = pjsipsession.makeCall();
            Logger.info("SipCallsManager - makeCall - assigned call id: " + pjsipsession);
        } catch (Exception e) {
            throw new CallOperationException(e);
        }

        if (sipCallId < 0)
            throw new CallOperationException("PJSipCall: id < 0");

        return sipCallId;
    }

    @Override
    protected void acceptCall(CallInfo session, boolean code) throws CallOperationException {
        SipConferenceCall pjsipsession = (SipConferenceCall) session;

        // A second accept only logs a warning and leaves the call unchanged.
        if (pjsipsession.isAccepted())
            Logger.warn("SipCallsManager call accept ignored, already accepted: " + session);
        else
            pjsipsession.accept(code);

    }

    @Override
    protected void hangupCall(CallInfo session) throws CallOperationException {
        ((SipConferenceCall) session).hangup();
    }

    @Override
    public void setHold(CallInfo session, boolean enabled) throws CallOperationException {
        ((SipConferenceCall) session).setHold(enabled);
    }

    @Override
    public void sendDtmf(CallInfo session, String toneName) throws CallOperationException {
        ((SipConferenceCall) session).sendDtmf(toneName);
    }

    @Override
    protected void reinviteCall(CallInfo session) throws CallOperationException {
        ((SipConferenceCall) session).reinvite();
    }

    @Override
    public void transferCall(CallInfo session, SipUri destiantion) throws CallOperationException {
        ((SipConferenceCall) session).transfer(destiantion);
    }

    @Override
    protected void transferCallAttended(CallInfo sessionToRelpaceId, CallInfo replacingSessionId) throws CallOperationException {
        ((SipCall) sessionToRelpaceId).transfer((SipUri) replacingSessionId);
    }

    @Override
    protected int getCallLimit() {
        // Returns -1 for every call.
        return -1;
    }

    @Override
    protected void rejectCall(CallInfo session) {

        // rejectedCall is set before the stack is asked to reject, so it is already in place
        // whenever onCallRemoved later runs for this session.
        int sipCallId = ((SipConferenceCall) session).getId();
        rejectedCall = session;

        Logger.debug("SipCallsManager - rejecting call: " + sipCallId);

        try {
            SipManager.getService().rejectCall(sipCallId);
            Logger.debug("SipCallsManager - call rejected: " + sipCallId);
        } catch (Exception e) {
            Logger.warn("SipCallsManager - call reject error! " + e);
        }
        // The entry is written as missed (2) even when the stack rejection failed.
        saveCallLog(session.getUri(), 2, 0);
    }

    @Override
    public String getStatusText(CallInfo session) {
        return ((SipConferenceCall) session).getStatusText();
    }

    @Override
    protected void onVideoOfferReceived(CallInfo ci, int status, int requestId) {
    }

}
