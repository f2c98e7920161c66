/*
 * Turns the "bn" array of a JSON object into BonusItem objects. They are kept in a copy-on-write
 * list, so readers can iterate it while a new parse replaces its contents. parse throws when "bn"
 * is missing. Errors in single entries are logged and skipped.
 */
package com.dalromex.dbtel.features.balance.bonus;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatra.util.Logger;

public class BonusList {

	private CopyOnWriteArrayList<BonusItem> items = new CopyOnWriteArrayList<BonusItem>();

	public CopyOnWriteArrayList<BonusItem> getItems() {
		return items;
	}

	public void parse(JSONObject json) throws JSONException {
		JSONArray bonusesJsonArray = json.getJSONArray("bn");
		parseItems(bonusesJsonArray);

	}

	private void parseItems(JSONArray bonusesJsonArray) {
		// Each parse replaces the earlier items. An entry that fails is left out, so the list can
		// be shorter than the array. For example, three entries where the middle one lacks "min"
		// give two items.
		items.clear();
		for (int i = 0; i < bonusesJsonArray.length(); i++) {
			try {
				JSONObject currentBonusJson = bonusesJsonArray.getJSONObject(i);
				BonusItem bonusItem = new BonusItem(currentBonusJson);
				items.add(bonusItem);
			} catch (JSONException e) {
				Logger.error("BonusList error parsing item", e);
			}
		}

	}
}
