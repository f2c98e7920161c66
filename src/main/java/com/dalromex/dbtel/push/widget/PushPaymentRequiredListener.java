/*
 * Single callback that the payment panel's button invokes when the user confirms.
 */
package com.dalromex.dbtel.push.widget;

public interface PushPaymentRequiredListener {

	public void onConfirm();
}
