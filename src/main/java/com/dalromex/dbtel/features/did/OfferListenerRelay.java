/*
 * Takes a number tap from the numbers adapter and posts an OfferSelectedTask to the activity's
 * handler instead of acting on the tap directly.
 */
package com.dalromex.dbtel.features.did;

class OfferListenerRelay implements NumberActionListener {

    final OffersLoadedTask task;

    OfferListenerRelay(OffersLoadedTask task) {
        this.task = task;
    }

    @Override
    public void onNumberSelected(DidNumber number) {
        task.callbacks.activity.handler.post(
                new OfferSelectedTask(this, number));
    }
}
