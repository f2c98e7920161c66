/*
 * Fetches all offers on its own thread with the "getCountries" action and no "pm" value. It groups
 * them by country and reports the map through onCountriesLoaded.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.util.Logger;

class LoadCountriesThread extends Thread {
	final DidOfferProvider provider;

	LoadCountriesThread(DidOfferProvider provider) {
		super();
		this.provider = provider;
	}

	@Override
	public void run() {
		provider.listener.onLoadStarted();
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("dm", "getCountries"));
		String responseString = provider.sendRequest(params);
		try {
			TreeMap result = provider.parseCountries(responseString);
			// Logs the full grouped offer list at error level before delivering it.
			Logger.e("DidOfferProvider: offers: )" + DidOffer.describeAll(result));
			provider.listener.onCountriesLoaded(result);
		} catch (Exception ex) {
			Logger.d("DidOfferProvider: error getting offers ", ex);
		}
		provider.listener.onLoadFinished();
	}
}
