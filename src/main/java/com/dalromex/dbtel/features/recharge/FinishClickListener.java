/*
 * Button handler for the error dialogs that finishes RechargeActivity, so confirming any error
 * leaves the recharge screen.
 */
package com.dalromex.dbtel.features.recharge;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final RechargeActivity activity;

	FinishClickListener(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
