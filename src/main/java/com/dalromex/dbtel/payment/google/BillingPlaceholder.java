/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalromex.dbtel.payment.google;

class BillingPlaceholder {
}
