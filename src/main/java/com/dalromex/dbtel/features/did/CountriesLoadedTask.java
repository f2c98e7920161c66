/*
 * Runnable posted once countries arrive; it hands the same country map to the activity twice,
 * first to showCountries and then to showPeriods, in that order.
 */
package com.dalromex.dbtel.features.did;

import java.util.TreeMap;

class CountriesLoadedTask implements Runnable {

    final DidCallbacks callbacks;
    final TreeMap map;

    CountriesLoadedTask(DidCallbacks callbacks,
                        TreeMap map) {
        this.callbacks = callbacks;
        this.map = map;
    }

    @Override
    public void run() {
        callbacks.activity.showCountries(map);
        callbacks.activity.showPeriods(map);
    }
}
