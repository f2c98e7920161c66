/*
 * Click handler that calls the payment-required panel's listener onConfirm.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushPaymentClickListener implements View.OnClickListener {

	final PushPaymentRequiredContent owner;
	
	PushPaymentClickListener(PushPaymentRequiredContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onConfirm();
	}
}
