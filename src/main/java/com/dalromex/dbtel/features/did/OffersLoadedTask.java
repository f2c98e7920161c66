/*
 * Runnable posted when the number list arrives. It builds a fresh DidNumbersAdapter over the list,
 * routes taps through an OfferListenerRelay, installs the adapter on the list view and refreshes
 * visibility.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;

class OffersLoadedTask implements Runnable {

    final DidCallbacks callbacks;
    final ArrayList list;

    OffersLoadedTask(DidCallbacks callbacks,
                     ArrayList list) {
        this.callbacks = callbacks;
        this.list = list;
    }

    @Override
    public void run() {
        NumberActionListener listener =
                new OfferListenerRelay(this);
        // The field is replaced on every load, so ToggleClickListener afterwards works on this new
        // adapter.
        callbacks.activity.numbersAdapter
                = new DidNumbersAdapter(
                callbacks.activity.context,
                list, listener);
        callbacks.activity
                .numbersList.setAdapter(
                callbacks.activity.numbersAdapter);
        callbacks.activity.updateNumbersVisibility();
    }
}
