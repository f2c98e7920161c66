/*
 * Fetches the user's numbers on its own thread with the "getDids" action and reports the parsed
 * list through onNumbersLoaded.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.util.Logger;

class LoadDidsThread extends Thread {
	final DidOfferProvider provider;

	LoadDidsThread(DidOfferProvider provider) {
		super();
		this.provider = provider;
	}

	@Override
	public void run() {
		provider.listener.onLoadStarted();
		ArrayList params = new ArrayList(1);
		try {
			params.add(new BasicNameValuePair("dm", "getDids"));
			String responseString = provider.sendRequest(params);
			ArrayList result = provider.parseDids(responseString);
			provider.listener.onNumbersLoaded(result);
		} catch (Exception ex) {
			Logger.d("DidOfferProvider: error getting numbers array ", ex);
			provider.listener.onLoadFailed();
		}
		provider.listener.onLoadFinished();
	}
}
