/*
 * Holds one owned number parsed from JSON; any field whose key could not be read stays "".
 */
package com.dalromex.dbtel.features.did;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatra.util.Logger;

public class DidNumber {
	public String number= "";
	public String id= "";
	public String date= "";
	public String kind= "";
	
	public DidNumber(JSONObject json) {
		// Reads go straight into the fields in order, so a failure keeps the earlier values and
		// leaves the later ones empty. The id comes from the offer's CO_KEY.
		try {
			id = json.getString(DidOffer.CO_KEY);
			number = json.getString("pn");
			date = json.getString("ts");
			kind = json.getString("ds");
		} catch (JSONException e) {
			Logger.d("Error parsing number from json ", e);
		}
	}

}
