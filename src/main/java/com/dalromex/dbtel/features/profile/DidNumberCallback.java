/*
 * Handles only three of the DID offer listener's events: loaded numbers are posted to the
 * activity's mainHandler, and load start and finish show or hide its loading dialog on the calling
 * thread. All other events, failures included, do nothing.
 */
package com.dalromex.dbtel.features.profile;

import java.util.ArrayList;
import java.util.TreeMap;

import com.dalromex.dbtel.features.did.DidNumber;
import com.dalromex.dbtel.features.did.DidOfferListener;

class DidNumberCallback
implements DidOfferListener
{
    final UserDidNumberActivity activity;

    DidNumberCallback(UserDidNumberActivity userdidnumberactivity)
    {
        activity = userdidnumberactivity;
    }

    public void onCountriesLoaded(TreeMap treemap)
    {
    }

    public void onAreasLoaded(ArrayList arraylist)
    {
    }

    public void onNumberBought(DidNumber didnumber)
    {
    }

    public void onInsufficientFunds()
    {
    }

    public void onNumberUnavailable()
    {
    }

    public void onNumberCancelled(String s)
    {
    }

    public void onNumbersLoaded(ArrayList arraylist)
    {
        // Posting defers populateNumbers to the handler's thread instead of running it inside this
        // callback.
        activity.mainHandler.post(new AddDidNumbersRunnable(this, arraylist));
    }

    public void onLoadStarted()
    {
        activity.showLoadingDialog();
    }

    public void onLoadFinished()
    {
        activity.hideLoadingDialog();
    }

    public void onLoadFailed()
    {
    }
}
