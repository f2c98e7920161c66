/*
 * Receives offer-provider events and turns most of them into Runnables posted to the activity's
 * handler, so their UI work runs on that handler's thread in posting order. Progress start and
 * finish are the exceptions: they call the activity directly, on whatever thread delivers them.
 * Insufficient funds opens a dialog. An unavailable number or a failed load shows a toast. A
 * bought or cancelled number brings up a dialog and then a reload.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;
import java.util.TreeMap;

class DidCallbacks implements DidOfferListener {

    final DidActivity activity;

    DidCallbacks(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumbersLoaded(ArrayList numbers) {
        activity.handler.post(
                new OffersLoadedTask(this,
                                     numbers));
    }

    @Override
    public void onNumberBought(DidNumber number) {
        activity.handler.post(
                new OfferLoadedTask(this, number));
    }

    @Override
    public void onInsufficientFunds() {
        // LoadStartedTask is the task that shows the insufficient-funds dialog.
        activity.handler.post(
                new LoadStartedTask(this));
    }

    @Override
    public void onNumberUnavailable() {
        activity.handler.post(
                new UnknownErrorToast(this));
    }

    @Override
    public void onCountriesLoaded(
            TreeMap countries) {
        activity.handler.post(
                new CountriesLoadedTask(
                        this, countries));
    }

    @Override
    public void onAreasLoaded(ArrayList areas) {
        activity.handler.post(
                new PrefixesLoadedTask(
                        this, areas));
    }

    @Override
    public void onLoadStarted() {
        activity.showProgress();
    }

    @Override
    public void onLoadFinished() {
        activity.hideProgress();
    }

    @Override
    public void onNumberCancelled(String number) {
        activity.handler.post(
                new ResetTask(this));
    }

    @Override
    public void onLoadFailed() {
        activity.handler.post(
                new CommunicationErrorToast(this));
    }
}
