/*
 * Applies one calls snapshot to a SipCallsManagerStateHolder, running as a Runnable the holder
 * posts to its handler. It stores the calls and the active call, fires the first-update callback
 * and wakes lock waiters once, then fires the regular update callback.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

import java.util.Arrays;

class CallsUpdateRunnable implements Runnable {

    final SipCallsManagerStateHolder holder;
    final CallInfo[] calls;
    final CallInfo activeCall;

    CallsUpdateRunnable(SipCallsManagerStateHolder holder, CallInfo[] calls, CallInfo activeCall) {
        this.holder = holder;
        this.calls = calls;
        this.activeCall = activeCall;
    }

    @Override
    public void run() {
        Logger.verbose(String.format("SipCallsManagerStateHolder.onCalls: %s active:%s",
                Arrays.toString(calls), activeCall));
        // The fields are written before any callback, so overrides that read getActiveCall see
        // this snapshot.
        holder.calls = calls;
        holder.activeCall = activeCall;


        // notified flips once, so only the first snapshot triggers onFirstUpdate and notifyAll,
        // and that snapshot then reaches onUpdate as well.
        if (!holder.notified) {
            holder.notified = true;
            holder.onFirstUpdate(calls, activeCall);

            synchronized (holder.lock) {
                holder.lock.notifyAll();
            }
        }

        holder.onUpdate(calls, activeCall);
    }
}
