/*
 * Opens the top-up popup when the web payments row of RechargeActivity is tapped.
 */
package com.dalromex.dbtel.features.recharge;

import android.view.View;

class WebPaymentsClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	WebPaymentsClickListener(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.openTopUpPopUp();
	}

}
