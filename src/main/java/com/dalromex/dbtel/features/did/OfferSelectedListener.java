/*
 * Handles a pick in the period spinner. It casts the chosen item to DidOffer, which throws if the
 * adapter holds another type, and then advances the order state to 2.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;
import android.widget.AdapterView;

class OfferSelectedListener implements AdapterView.OnItemSelectedListener {

    final DidActivity activity;

    OfferSelectedListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        DidOffer offer =
                (DidOffer) activity.periodAdapter.getItem(i);
        activity.setOrderState(2);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
