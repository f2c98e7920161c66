/*
 * Posts runnables to the Handler of the thread that built it, but only while the fragment allows
 * the named callback; otherwise it returns false without posting.
 */
package com.dalromex.dbtel.util;

import android.os.Handler;

import com.dalromex.dbtel.TrackedFragment;

public class HandlerPoster {
    TrackedFragment manager;
    /**
     * Bound to the constructing thread's Looper, so construct this object on a thread that has
     * one.
     */
    Handler handler = new Handler();

    public HandlerPoster(TrackedFragment manager) {
        this.manager = manager;
    }

    public boolean post(Runnable run, String functionName) {
        if (this.manager.callbackAllowed(functionName)) {
            return this.handler.post(run);
        }
        return false;
    }
}
