/*
 * Base for payment providers: subclasses report whether they are available and start a purchase of
 * a given type, with a PaymentListener held in callback that setCallback sets and clearCallback or
 * dispose clears.
 */
package com.dalromex.dbtel.payment;

public abstract class PaymentHandler {
	
	protected PaymentListener callback;
	
	public abstract boolean isAvailable();
	
	public abstract void startPurchase(PaymentType recharge);

	public void setCallback(PaymentListener paymentListener) {
		callback = paymentListener;
	}
	
	public void clearCallback() {
		callback = null;
	}
	 
	public void dispose() {
		clearCallback();
	}
	
}
