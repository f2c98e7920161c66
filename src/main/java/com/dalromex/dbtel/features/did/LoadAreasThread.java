/*
 * Fetches the areas for one offer on its own thread. It sends only the offer id under "pm" with
 * the "getAreas" action and hands the parsed list to onAreasLoaded.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.jalvatra.util.Logger;

class LoadAreasThread extends Thread {
	final DidOfferProvider provider;
	final DidOffer offer;

	LoadAreasThread(DidOfferProvider provider, DidOffer offer) {
		super();
		this.provider = provider;
		this.offer = offer;
	}

	@Override
	public void run() {
		provider.listener.onLoadStarted();
		ArrayList params = new ArrayList(1);
		try {
			JSONObject pmObject = new JSONObject().put(DidOffer.ID_KEY, offer.offerId);
			params.add(new BasicNameValuePair("dm", "getAreas"));
			params.add(new BasicNameValuePair("pm", pmObject.toString()));
			String responseString = provider.sendRequest(params);
			ArrayList result = provider.parseAreas(responseString);
			provider.listener.onAreasLoaded(result);
		} catch (Exception ex) {
			Logger.d("DidOfferProvider: error getting areas ", ex);
		}
		provider.listener.onLoadFinished();
	}

}
