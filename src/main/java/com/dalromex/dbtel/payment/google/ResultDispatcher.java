/*
 * Receives purchase results from PurchaseResultTask threads and moves them to the thread of its
 * Handler. postResult wraps the values in a PurchaseResultRunnable and posts it there. Subclasses
 * implement onPurchaseResult, which that runnable calls on the handler's thread.
 */
package com.dalromex.dbtel.payment.google;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.dalromex.dbtel.payment.PurchaseState;

public abstract class ResultDispatcher {
	
	 private static final Class[] callbackParamTypes = {IntentSender.class, Intent.class, 
	        int.class, int.class, int.class};
	 
    private Handler handler;
    
    void postResult(final PurchaseState state, final String productId, final long purchaseTime, final String developerPayload) {
        handler.post(new PurchaseResultRunnable(this, state, productId, purchaseTime, developerPayload));
    }

    public abstract void onPurchaseResult(PurchaseState state, String orderId, long purchaseTime, String developerPayload);
}
