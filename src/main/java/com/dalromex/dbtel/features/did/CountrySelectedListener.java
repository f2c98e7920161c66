/*
 * Reacts to a pick in the country spinner by moving the order to state 1 and looking up the offers
 * stored under that country name. It then uses the first offer to load areas and point the period
 * adapter at its country, and resets the period spinner.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;
import android.widget.AdapterView;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

    final DidActivity activity;

    CountrySelectedListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        activity.setOrderState(1);
        String country =
                (String) activity.countryAdapter.getItem(i);
        DidOffer[] offers =
                (DidOffer[])
                        activity.countryAdapter.getCountries()
                                .get(country);
        // A name with no mapped offers leaves only the state change. A mapped array is assumed to
        // be non-empty, because offers[0] is read.
        if (offers != null) {
            activity.loadAreas(offers[0]);
            activity.periodAdapter.flagPath(
                    offers[0].country);
            activity.periodSpinner.setAdapter(
                    activity.periodAdapter);
            activity.periodSpinner.setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
