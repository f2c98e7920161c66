package com.dalromex.dbtel.sip;

import android.os.Handler;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.CallsListener;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipEngine;

/**
 * Holds a local copy of the calls and active call objects of
 * the last calls updated sent by the SIP engine.
 */
public class SipCallsManagerStateHolder extends CallsListener {

    // all currently outstanding SIP calls
    CallInfo[] calls;

    // the SipCall that should be considered active.
    CallInfo activeCall;

    /**
     * The Handler is bound to the looper of the thread that creates this holder, so that thread
     * must have a looper.
     */
    private Handler handler = new Handler();

    // this has been set to true after the listener has received the first
    // update from the SIP engine.
    boolean notified = false;

    // notified once the first update has arrived
    final Object lock = new Object();

    @Override
    public void onCallsChanged(CallInfo[] calls, CallInfo active) {
        // Engine updates are posted rather than applied directly, so fields and hooks change only
        // on the holder's thread.
        CallsUpdateRunnable onCallsHandler = new CallsUpdateRunnable(this, calls, active);
        handler.post(onCallsHandler);
    }

    /**
     * Returns the active call.
     *
     * @return currently active sip call
     */
    public CallInfo getActiveCall() {
        return activeCall;
    }



    /**
     * Override to receive notification of first update from service.
     * Runs on the thread that created this holder.
     *
     * @param calls array of calls
     * @param active active call
     */
    protected void onFirstUpdate(CallInfo[] calls, CallInfo active) {
    }

    /**
     * Override to receive notification of call updates from service.
     * Runs on the thread that created this holder.
     *
     * @param calls array of calls
     * @param active active call
     */
    protected void onUpdate(CallInfo[] calls, CallInfo active) {
    }

    /**
     * Starts or stops listening for updates to call state data.
     *
     * @param startOrStop <code>true</code> to listen, <code>false</code> to stop listening.
     */
    public void setListening(boolean startOrStop) {
        // Registering and unregistering go through the engine of the current SIP controller.
        SipEngine engine = VippieApplication.getSipManager().getCallsManager();

        if (startOrStop) {
            engine.registerListener(this);
        } else {
            engine.unregisterListener(this);
        }
    }

    public void stopListening() throws SipCallException {
        VippieApplication.getSipManager().getCallsManager().releaseListener(this);
    }

}
