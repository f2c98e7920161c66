/*
 * Carries one purchase result to ResultDispatcher.onPurchaseResult. ResultDispatcher.postResult
 * posts it to the dispatcher's Handler, so the callback runs on that handler's thread. The
 * developerPayload argument is kept in notificationId and passed back as the last argument.
 */
package com.dalromex.dbtel.payment.google;

import com.dalromex.dbtel.payment.PurchaseState;

class PurchaseResultRunnable implements Runnable {
	
	final ResultDispatcher dispatcher;
	final PurchaseState state;
	final String notificationId;
	final long purchaseTime;
	final String orderId;

	PurchaseResultRunnable(ResultDispatcher dispatcher, PurchaseState state, String orderId, long purchaseTime, String developerPayload) {
		this.dispatcher = dispatcher;
		this.state = state;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.notificationId = developerPayload;
	}
	
	@Override
	public void run() {
		dispatcher.onPurchaseResult(state, orderId, purchaseTime, notificationId);
	}
	
}
