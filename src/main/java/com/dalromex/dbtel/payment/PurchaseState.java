package com.dalromex.dbtel.payment;

/**
 * Represents the state of a purchase.
 */
public enum PurchaseState {
    /** The transaction has been completed and the purchase was successful. */
    PURCHASED,
    /** The purchase has been cancelled.
     * @see BillingResult#RESULT_USER_CANCELED */
    CANCELED,
    /** The purchase has been refunded. */
    REFUNDED,
    FAILED,
    INVALID_PRODUCT,
    /** Verification failed. */
    VERIFICATION_FAILED;

    /**
     * values() is cached because it returns a new array copy on each call. Indexes follow
     * declaration order, so reordering constants changes what fromIndex returns.
     */
    private static PurchaseState[] values = values();
    /** Falls back to CANCELED for an index out of range. */
    public static PurchaseState fromIndex(int index) {
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return CANCELED;
    }
}
