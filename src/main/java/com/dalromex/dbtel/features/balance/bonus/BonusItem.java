/*
 * Holds one bonus read from JSON: "btp" as the type string and "min" as minutes. A missing or
 * mistyped key makes the constructor throw JSONException.
 */
package com.dalromex.dbtel.features.balance.bonus;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusItem {

	public String type;
	public Double minutes;

	public BonusItem(JSONObject json) throws JSONException {
		super();
		readJson(json);
	}

	private void readJson(final JSONObject json) throws JSONException {

		type = json.getString("btp");
		minutes = json.getDouble("min");

	}

}
