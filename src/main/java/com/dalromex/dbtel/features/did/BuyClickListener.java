/*
 * Shows the purchase section when the button is clicked, then asks the activity to load countries.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;

class BuyClickListener implements android.view.View.OnClickListener {
	final DidActivity activity;

	BuyClickListener(DidActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.setBuySectionVisible(true);
		activity.loadCountries();
	}
}
