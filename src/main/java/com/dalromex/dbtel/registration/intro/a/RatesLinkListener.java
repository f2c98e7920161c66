/*
 * Click listener that makes the owning RatesFragment open its rates link through an ACTION_VIEW
 * intent.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.view.View;

class RatesLinkListener implements View.OnClickListener {

	final RatesFragment fragment;
	
	RatesLinkListener(RatesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.openRatesLink();
	}
}
