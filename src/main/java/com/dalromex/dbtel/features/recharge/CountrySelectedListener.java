/*
 * Tracks the rate spinner's selection in RechargeActivity's fields and requests rates for the
 * dialing code parsed from the chosen label.
 */
package com.dalromex.dbtel.features.recharge;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.util.Logger;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

	final RechargeActivity activity;

	CountrySelectedListener(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int pos,
			long id) {
		Logger.e("RechargeActivity: on spiner item" + pos);

		activity.selectedIndex = pos;
		activity.selectedCountry = activity.selectedCountryCode();

		// skipNextSelection starts true, so the first selection only records the index and code;
		// each later selection starts a fetch.
		if (!activity.skipNextSelection) {
			activity.loadRatesFor(activity.selectedCountry);
		} else
			activity.skipNextSelection = false;

	}

	@Override
	public void onNothingSelected(AdapterView view) {
		// With no selection the index drops to 0 and the code to an empty string.
		activity.selectedIndex = 0;
		activity.selectedCountry = "";
	}

}
