/*
 * Runnable posted when areas arrive; it passes the received list unchanged to the activity's
 * showAreas on the handler's thread.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;

class PrefixesLoadedTask implements Runnable {

    final DidCallbacks callbacks;
    final ArrayList list;

    PrefixesLoadedTask(DidCallbacks callbacks,
                        ArrayList list) {
        this.callbacks = callbacks;
        this.list = list;
    }

    @Override
    public void run() {
        callbacks.activity.showAreas(list);
    }
}
