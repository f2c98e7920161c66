/*
 * Handles the confirm action of the payment-required prompt by opening the recharge screen and
 * then finishing the notification activity.
 */
package com.dalromex.dbtel.push;

import com.dalromex.dbtel.push.widget.PushPaymentRequiredListener;

/**
 * PushPaymentRequiredListener implementation
 * 
 */
class PushDismissListener implements PushPaymentRequiredListener {

	final PushNotificationActivity activity;

	PushDismissListener(PushNotificationActivity _activity) {
		activity = _activity;
	}

	

	@Override
	public void onConfirm() {
		activity.openRecharge();
		activity.finish();
	}

	
}
