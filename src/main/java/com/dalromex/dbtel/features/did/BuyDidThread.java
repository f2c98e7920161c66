/*
 * Runs one number purchase on its own thread. It packs the chosen offer and area into a JSON
 * parameter, posts it with the "buyDid" action, and hands the raw reply to the provider, which
 * decides which listener callback fires.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatra.util.Logger;

class BuyDidThread extends Thread {
	final DidOfferProvider provider;
	final DidOffer offer;
	final AreaOffer area;

	BuyDidThread(DidOfferProvider provider, DidOffer offer, AreaOffer area) {
		super();
		this.provider = provider;
		this.offer = offer;
		this.area = area;
	}

	@Override
	public void run() {
		// onLoadStarted and onLoadFinished bracket the request. The finish call sits after the
		// try, so it also runs when sending or handling throws; errors only reach the log, and no
		// failure callback is sent.
		provider.listener.onLoadStarted();
		ArrayList params = new ArrayList(1);
		try {
			JSONObject pmObject = buildBuyParams(offer, area);
			params.add(new BasicNameValuePair("dm", "buyDid"));
			params.add(new BasicNameValuePair("pm", pmObject.toString()));
			String responseString = provider.sendRequest(params);
			provider.handleBuyResponse(responseString);
		} catch (Exception ex) {
			Logger.d("DidOfferProvider: error buying number ", ex);
		}
		provider.listener.onLoadFinished();
	}

	/**
	 * Reuses the offer and area key constants, so the request carries the same field names the
	 * parsers read.
	 */
	private JSONObject buildBuyParams(DidOffer offer2, AreaOffer area2) throws JSONException {
		JSONObject map = new JSONObject();
		map.put(DidOffer.ID_KEY, offer2.offerId);
		map.put(DidOffer.CC_KEY, offer2.countryCode);
		map.put(DidOffer.CO_KEY, offer2.country);
		map.put(AreaOffer.areaNameKey, area2.areaName);
		map.put(AreaOffer.firstValueKey, area2.firstValue);
		map.put(AreaOffer.secondValueKey, area2.secondValue);
		map.put(AreaOffer.thirdValueKey, area2.thirdValue);
		return map;
	}
}
