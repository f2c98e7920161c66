/*
 * Value object built by PurchaseVerifier.parseSignedPurchases, one per entry of the "orders"
 * array, with final package-private fields. orderId is "" when the order has none, and
 * purchaseTime is the order's "purchaseTime" as read.
 */
package com.dalromex.dbtel.payment.google;

import com.dalromex.dbtel.payment.PurchaseState;

/**
 * One order from the signed purchase data. The notification id and developer payload may be null.
 */
class PurchaseRecord {

	final PurchaseState state;
	final String notificationId;
	final String productId;
	final String orderId;
	final long purchaseTime;
	final String developerPayload;

	PurchaseRecord(PurchaseState state, String notificationId, String productId, String orderId,
			long purchaseTime, String developerPayload) {
		this.state = state;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
}
