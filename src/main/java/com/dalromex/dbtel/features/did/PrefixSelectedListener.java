/*
 * Selection handler for the area spinner. It reads the chosen item from the activity's area
 * adapter as an AreaOffer, and the cast throws if the item is another type.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;
import android.widget.AdapterView;

class PrefixSelectedListener implements AdapterView.OnItemSelectedListener {

    final DidActivity activity;

    PrefixSelectedListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        AreaOffer offer = (AreaOffer) activity.areaAdapter.getItem(i);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
