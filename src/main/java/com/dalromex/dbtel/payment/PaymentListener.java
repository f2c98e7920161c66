/*
 * Declares an empty listener interface, which PaymentHandler stores as its callback.
 */
package com.dalromex.dbtel.payment;

public interface PaymentListener {
}
