/*
 * Runnable that reaches the activity through the relay, its task and the callbacks, then opens the
 * remove dialog for the tapped number.
 */
package com.dalromex.dbtel.features.did;

class OfferSelectedTask implements Runnable {

    final OfferListenerRelay relay;
    final DidNumber did;

    OfferSelectedTask(OfferListenerRelay relay,
                      DidNumber did) {
        this.relay = relay;
        this.did = did;
    }

    @Override
    public void run() {
        this.relay.task.callbacks.activity
                .showRemoveDialog( did );
    }
}
