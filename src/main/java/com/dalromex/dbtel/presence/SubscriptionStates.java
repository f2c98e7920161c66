/*
 * Holds a private constant table of subscription status codes.
 */
package com.dalromex.dbtel.presence;

public class SubscriptionStates {
	private static final int[] STATUS_CODES = new int[] { 2, 3, 4, -1 };
}
