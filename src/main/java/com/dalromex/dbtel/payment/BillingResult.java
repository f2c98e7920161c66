package com.dalromex.dbtel.payment;

/**
 * Response codes reported by the billing service.
 */
public enum BillingResult {
    /**
     * Order matters: fromIndex maps response_code by ordinal, so 0 is RESULT_OK and 6 is
     * RESULT_ERROR.
     */
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * This is cached once because values() copies the array on every call.
     */
    private static BillingResult[] values = values();
    /** Falls back to RESULT_ERROR for an index out of range. */
    public static BillingResult fromIndex(int index) {
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return RESULT_ERROR;
    }
}
