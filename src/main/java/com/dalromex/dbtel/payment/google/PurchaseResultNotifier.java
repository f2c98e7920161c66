/*
 * Reports a purchase result asynchronously: each call starts a new thread that runs a
 * PurchaseResultTask, which hands the values to dispatcher if one is set.
 */
package com.dalromex.dbtel.payment.google;

import android.content.Context;

import com.dalromex.dbtel.payment.PurchaseState;

public class PurchaseResultNotifier {

	/**
	 * Read by PurchaseResultTask while it holds this class's lock.
	 */
	static ResultDispatcher dispatcher;

	public static void notifyPurchaseResult(Context context, PurchaseState state, String productId, 
			String orderId, long purchaseTime, String developerPayload) {
		new Thread(new PurchaseResultTask(state, productId, purchaseTime, developerPayload)).start();
	}
}
