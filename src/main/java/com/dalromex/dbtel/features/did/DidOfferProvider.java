/*
 * Builds and sends the requests behind the numbers screen. Each public load, buy or cancel method
 * starts a new thread. That thread calls back into sendRequest and one of the parse or handle
 * methods here, then reports through the shared listener field, so listener calls arrive on those
 * worker threads rather than the caller's. Requests are form parameters with an action under "dm"
 * and, where needed, a JSON string under "pm".
 */
package com.dalromex.dbtel.features.did;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.dbtel.network.HttpRequestSender;
import com.jalvatra.util.Logger;

public class DidOfferProvider {
	private Context context;
	DidOfferListener listener;

	public DidOfferProvider(Context context, DidOfferListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Posts the parameters to the fixed service address and returns HttpRequestSender's reply
	 * text.
	 */
	public String sendRequest(ArrayList params) {
		String responseString = new HttpRequestSender().post(params, "https://api.provider.example//did.ashx");
		return responseString;
	}
	
	public void loadDids() {
		LoadDidsThread loadDids = new LoadDidsThread(this);
		loadDids.start();
		
	}
	
	/**
	 * Every array element must be an object; a bad element throws, and the calling thread drops
	 * the whole result.
	 */
	protected ArrayList parseDids(String responseString) throws JSONException {
		Logger.log("Dids reposne: " + responseString);
		ArrayList dids = new ArrayList();
		JSONArray json = new JSONArray(responseString);
		for (int i = 0; i < json.length(); i++) {
			JSONObject sub = json.getJSONObject(i);
			DidNumber area = new DidNumber(sub);
			dids.add(area);
		}
		return dids;
	}
	
	
	public void loadCountries() {
		LoadCountriesThread loadCountries = new LoadCountriesThread(this);
		loadCountries.start();
	}
	
	/**
	 * Groups offers by country in a TreeMap, so countries come out in sorted key order while
	 * offers for one country keep response order.
	 */
	protected TreeMap parseCountries(String responseString) throws JSONException {
		TreeMap result = new TreeMap();
		JSONArray json = new JSONArray(responseString);
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			DidOffer newOffer = new DidOffer(obj);
			groupOffer(newOffer, result);
		}
		return result;
	}

	/**
	 * Appends by copying into an array one longer: a country holding [A, B] becomes [A, B, C] when
	 * C arrives.
	 */
	private void groupOffer(DidOffer newOffer, TreeMap result) {
		DidOffer[] entries = (DidOffer[]) result.get(newOffer.country);
		if (entries != null) {
			DidOffer[] newEntries = new DidOffer[entries.length + 1];
			System.arraycopy(entries, 0, newEntries, 0, entries.length);
			newEntries[entries.length] = newOffer;
			result.put(newOffer.country, newEntries);
		} else {
			DidOffer[] newEntries = new DidOffer[1];
			newEntries[0] = newOffer;
			result.put(newOffer.country, newEntries);
		}
	}
	
	public void loadAreas(DidOffer offer) {
		LoadAreasThread loadPrefixes = new LoadAreasThread(this, offer);
		loadPrefixes.start();
	}
	
	public void buyNumber(DidOffer offer, AreaOffer area) {
		BuyDidThread buyDid = new BuyDidThread(this, offer, area);
		buyDid.start();
	}

	// A three-character response is a status code, anything else is the bought number as JSON.
	final void handleBuyResponse(String responseString) {
		// A null response throws here, which the calling thread catches and logs.
		if(responseString.length() == 3) {
			handleBuyCode(responseString);
		} else {
			parseBoughtNumber(responseString);
		}
	}

	/**
	 * Invalid JSON is only logged, and no listener callback fires.
	 */
	private void parseBoughtNumber(String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			DidNumber number = new DidNumber(json);
			listener.onNumberBought(number);
		} catch (JSONException e) {
			Logger.d("Error parsing buy response json ", e);
		}
	}

	/**
	 * A code of 442 calls onInsufficientFunds and 500 calls onNumberUnavailable. Any other code
	 * gives no callback, and three characters that are not a number are only logged.
	 */
	private void handleBuyCode(String responseString) {
		try{
			int code = Integer.parseInt(responseString);
			switch (code) {
			case 442:
				listener.onInsufficientFunds();
				break;
			case 500:
				listener.onNumberUnavailable();
				break;
			}
		} catch (Exception ex) {
			Logger.d("Error parsing buy response code ", ex);
		} 
	}

	public void cancelNumber(String number, boolean cancel) {
		CancelDidThread cancelDidThread = new CancelDidThread(this, number, cancel);
		cancelDidThread.start();
	}
	
	/**
	 * Passes the reply through unparsed; the listener interprets it.
	 */
	protected void handleCancelResponse(String responseString) {
		listener.onNumberCancelled(responseString);
		
	}

	/**
	 * An element missing a key still yields an entry, holding AreaOffer's defaults.
	 */
	protected ArrayList parseAreas(String responseString) throws JSONException {
		ArrayList areas = new ArrayList();
		JSONArray json = new JSONArray(responseString);
		for (int i = 0; i < json.length(); i++) {
			JSONObject sub = json.getJSONObject(i);
			AreaOffer area = new AreaOffer(sub);
			areas.add(area);
		}
		return areas;
	}


}
