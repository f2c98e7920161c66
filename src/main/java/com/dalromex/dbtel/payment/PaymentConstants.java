package com.dalromex.dbtel.payment;

/**
 * Only IDs >= 0 are stored in requestsById, so a request reporting this value never gets onResult.
 */
public class PaymentConstants {
    /**
     * Indicates that no billing request ID was generated for this request.
     */
    public static long NO_REQUEST_ID = -1;
}
