/*
 * Maps a country code to a display name using the countries_list array, which is loaded once at
 * construction. The first row that contains the bracketed, upper-cased code wins, and "" is
 * returned when no row matches.
 */
package com.dalromex.dbtel.util;

import android.content.Context;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

public class CountryLookup {

	private Context context;
	private String[] countries;

	public CountryLookup(Context context) {
		this.context = context;

		countries = context.getResources().getStringArray(R.array.countries_list);
	}

	public String findCountryName(String countryCode) {

		for(int i = 0; i < countries.length; i++) {

			String row = countries[i];
			if(matchesCountryCode(row, countryCode)) {

				return extractCountryName(row);
			}
		}

		return "";
	}

	private boolean matchesCountryCode(String row, String countryCode) {
		// Matching is by substring, so "cl" matches a row containing "[CL]"; a null code throws
		// NullPointerException.
		return row.contains("[" + countryCode.toUpperCase() + "]");
	}

	private String extractCountryName(String row) {

		String countryName;

		try {

			// For a row such as "Chile (+56) [CL]", indexOf gives 6, minus one is 5, and substring
			// yields "Chile" without the trailing space; a row with no "(" gives -2 and so "".
			int parenthesisIndex = row.indexOf("(") - 1;
			countryName = parenthesisIndex > 0 ? row.substring(0, parenthesisIndex) : "";
		} catch (Exception e) {
			Logger.error("Error getting country name from row", e);
			countryName = "";
		}

		return countryName;
	}


}
