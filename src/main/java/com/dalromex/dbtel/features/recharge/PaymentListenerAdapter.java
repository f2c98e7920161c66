/*
 * Payment callback given to the payment handler; it only keeps the owning activity.
 */
package com.dalromex.dbtel.features.recharge;

import com.dalromex.dbtel.payment.PaymentListener;

class PaymentListenerAdapter implements PaymentListener {

	final RechargeActivity activity;

	PaymentListenerAdapter(RechargeActivity a) {
		activity = a;
	}

}
