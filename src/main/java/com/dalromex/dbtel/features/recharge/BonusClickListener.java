/*
 * Opens the bonus screen when the get-more row is tapped, passing the activity's context to the
 * static helper.
 */
package com.dalromex.dbtel.features.recharge;

import android.view.View;

class BonusClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	BonusClickListener(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		RechargeActivity.openBonusGet(activity.getContext());
	}

}
