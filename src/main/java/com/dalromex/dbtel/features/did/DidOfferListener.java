/*
 * Callbacks through which DidOfferProvider's worker threads report results. Each request is
 * bracketed by onLoadStarted and onLoadFinished, and only the numbers load reports onLoadFailed.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;
import java.util.TreeMap;

public interface DidOfferListener {

	public abstract void onNumbersLoaded(ArrayList areas);

	public abstract void onCountriesLoaded(TreeMap result);

	public abstract void onAreasLoaded(ArrayList areas);
	
	public abstract void onNumberBought(DidNumber number);
	
	public abstract void onNumberUnavailable();
	
	public abstract void onNumberCancelled(String responseString);

	public abstract void onInsufficientFunds();
	
	public abstract void onLoadStarted();
	
	public abstract void onLoadFinished();
	
	public abstract void onLoadFailed();

}
