/*
 * Runs on the thread that PurchaseResultNotifier starts and forwards one result to the static
 * dispatcher. The null check and the postResult call share a lock on PurchaseResultNotifier.class.
 * A result is dropped when no dispatcher is set at that moment.
 */
package com.dalromex.dbtel.payment.google;

import com.dalromex.dbtel.payment.PurchaseState;

final class PurchaseResultTask implements Runnable {

	final String notificationId;
	final long requestId;
	final String orderId;
	final PurchaseState state;

	PurchaseResultTask(PurchaseState state, String orderId, long requestId, String notificationId) {
		this.state = state;
		this.orderId = orderId;
		this.requestId = requestId;
		this.notificationId = notificationId;
	}

	@Override
	public void run() {
		synchronized (PurchaseResultNotifier.class) {
			if (PurchaseResultNotifier.dispatcher == null) {
				return;
			}
			PurchaseResultNotifier.dispatcher.postResult(state, orderId, requestId, notificationId);
		}
	}
}
