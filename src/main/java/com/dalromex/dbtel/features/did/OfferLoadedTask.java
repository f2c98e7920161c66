/*
 * Runnable posted after a purchase: it shows the success dialog for the bought number, then asks
 * the offer provider to reload the number list.
 */
package com.dalromex.dbtel.features.did;

class OfferLoadedTask implements Runnable {

    final DidCallbacks callbacks;
    final DidNumber did;

    OfferLoadedTask(DidCallbacks callbacks, DidNumber did) {
        this.callbacks = callbacks;
        this.did = did;
    }

    @Override
    public void run() {
        callbacks.activity.showBuySuccessDialog(did);
        callbacks.activity.offerProvider.loadDids();
    }
}
