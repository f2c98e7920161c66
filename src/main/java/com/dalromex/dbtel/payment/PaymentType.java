/*
 * Lists the purchase kinds passed to PaymentHandler.startPurchase; RECHARGE is the only one.
 */
package com.dalromex.dbtel.payment;

public enum PaymentType {
	RECHARGE
}
