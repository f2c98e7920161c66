/*
 * Holds one area choice read from a JSON object under four short keys. The same static keys name
 * the fields in the purchase request, so changing a key changes both parsing and buying.
 */
package com.dalromex.dbtel.features.did;

import org.json.JSONObject;

import com.jalvatra.util.Logger;

public class AreaOffer {
	
	public static String areaNameKey = "an";
	public static String firstValueKey = "ac";
	public static String secondValueKey = "la";
	public static String thirdValueKey = "vg";
	
	public String areaName = "";
	public int firstValue = -999;
	public int secondValue= -999;
	public int thirdValue = -999;

	public AreaOffer(JSONObject json) {
		String areaName;
		// All four values go into locals first and are copied only after every read succeeds. A
		// missing or mistyped key therefore leaves the whole object at its defaults, "" and -999,
		// never half filled.
		try {
			areaName = json.getString(areaNameKey);
			int firstValue = json.getInt(firstValueKey);
			int secondValue = json.getInt(secondValueKey);
			int thirdValue = json.getInt(thirdValueKey);
			this.areaName = areaName;
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
		} catch (Exception e) {
			Logger.d("Error parsing areaOffer json: " + json, e);
		}
	}
	
	@Override
	public String toString() {
		// Example: name "X" with values 1, 2 and 3 gives "X 1 2 3\n".
		return areaName + " " +
				firstValue + " " +	
				secondValue + " " +	
				thirdValue + "\n";
	}

}
