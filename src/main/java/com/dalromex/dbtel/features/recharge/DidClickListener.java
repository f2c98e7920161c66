/*
 * Opens DidActivity from the numbers row, building the intent with the application context instead
 * of the activity.
 */
package com.dalromex.dbtel.features.recharge;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.features.did.DidActivity;

class DidClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	DidClickListener(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(),
				DidActivity.class));
	}

}
