package com.dalromex.dbtel.features.checkrate;

/**
 * Looks up the call rate for a destination. Results are delivered to registered RateListener
 * objects rather than returned from checkRate.
 */
public interface RateChecker {
	void addListener(RateListener listener);
	
	void removeListener(RateListener listener);
	
	void checkRate(String sourceAccount, String sourceUsername, String destination);
}
