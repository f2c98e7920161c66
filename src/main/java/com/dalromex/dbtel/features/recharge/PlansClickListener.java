/*
 * Opens PlansActivity from the plans row, building the intent with the activity's context and
 * starting it from the activity.
 */
package com.dalromex.dbtel.features.recharge;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.features.plans.PlansActivity;

class PlansClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	PlansClickListener(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getContext(), PlansActivity.class);
		activity.startActivity(intent);
	}

}
