package com.dalromex.dbtel.features.search;

import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.util.Logger;

/**
 * Remembers the last number that was looked up. Every lookup currently reports "sip_not_found".
 */
public class LastSearchCache {
	private String		lastNumber;
	
	private String notFoundValue = "sip_not_found";
	
	private boolean searchInProgress = true;

	public synchronized String getCachedResult(String givenSipNumber) {
		String normalizedNumber	= SipContactsSync.normalizeNumber(givenSipNumber);
		String result = "sip_not_found"; 
		// Both branches give the same string, so a match with lastNumber does not change the
		// result.
		if (normalizedNumber.equals(lastNumber)) result = notFoundValue;

		return result;
	}
	
	public synchronized void setSearchInProgress(boolean isSearchInProgress) {
		Logger.debug("LastSearchUser: set search in progress to: "+isSearchInProgress);
		searchInProgress = isSearchInProgress;
	}
	
	/**
	 * checks if we already have a result for this number
	 * doesn't matter if the result is negative or positive
	 * @param givenSipNumber
	 * @return true if a result is already cached
	 */
	public boolean hasResultFor(String givenSipNumber) {
		// The value passed in is cut to digits first and then normalized again inside
		// getCachedResult.
		boolean result = !getCachedResult(digitsOnly(givenSipNumber)).equals("sip_not_found") || getCachedResult(digitsOnly(givenSipNumber)).equals("non_vippie_user");
		Logger.debug("LastSearchUser: already have result for nubmer: "+digitsOnly(givenSipNumber)+" :"+result);
		return result;
	}
	
	private String digitsOnly(String string) {
		return string.replaceAll("\\D", "");
	}
}
