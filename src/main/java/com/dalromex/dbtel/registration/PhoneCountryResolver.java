/*
 * Finds which countries_list entries a dialled number may belong to, from its international
 * calling prefix. findCountriesForNumber strips a leading "+", "00" or "011", and resolveCountries
 * narrows the matching entries digit by digit. getCountryCode and findMatchingCountry then pick
 * one Country from that result. The string array is read on the first lookup and cached in
 * countries.
 */
package com.dalromex.dbtel.registration;

import android.content.Context;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

import java.util.ArrayList;

public class PhoneCountryResolver {
	
	private Context context;
	private String[] countries;
	
	public PhoneCountryResolver(Context context) {
		this.context = context;
	}
	
	private boolean hasResults(Country[] results) {
		return results != null && results.length > 0;
	}
	
	/**
	 * Returns "" when the number has no recognised prefix or no entry matches.
	 */
	public String getCountryCode(String number){
		String result = "";
		Country[] countries = findCountriesForNumber(number);
		
		if (hasResults(countries)) {
			result = countries[0].getCode();
		}
		
		return result;
	}

	/**
	 * Prefers the candidate whose raw text equals rawText, ignoring case, and otherwise takes the
	 * first candidate. Returns null when nothing matched.
	 */
	public Country findMatchingCountry(final String number, final String rawText) {
		Country result = null;
		final Country[] countries = findCountriesForNumber(number);
		if (!StringUtils.isEmpty(rawText)) {
			for (int i = 0; result == null && countries != null && i < countries.length; i++) {
				if (countries[i].getRawText().equalsIgnoreCase(rawText)) {
					result = countries[i];
				}
			}
		}
		if (result == null && countries != null && countries.length > 0) {
			result = countries[0];
		}
		return result;
	}

	/**
	 * A number shorter than 5 characters, or one without any of the three prefixes, gives null
	 * rather than an empty array.
	 */
	public Country[] findCountriesForNumber(final String number) {
		String trimmed;
		Country[] result = null;

		if (number.length() >= 5) {
			if (number.startsWith("+")) {
				trimmed = number.substring(1);
				result = resolveCountries(trimmed);
			} else if (number.startsWith("00")) {
				trimmed = number.substring(2);
				result = resolveCountries(trimmed);
			} else if (number.startsWith("011")) {
				trimmed = number.substring(3);
				result = resolveCountries(trimmed);
			}
		}
		return result;
	}

	/**
	 * Example: "+48601..." arrives as "48601...". Entries containing "+4" are found first; while
	 * more than one remains, the search moves on to entries containing "+48" and then "+486". A
	 * digit that matches nothing stops the loop and keeps the previous set. Matching is by
	 * substring, so "+4" also matches "+44".
	 */
	private Country[] resolveCountries(String number) {
		assert number.length() > 5;
		
		String code = number.substring(0, Math.min(3, number.length()));
		String searchCode = "";

		ArrayList<String> tempResult = null;
		ArrayList<String> subResult = findCountriesByCode(Character.getNumericValue(code.charAt(0)));
		searchCode += Character.getNumericValue(code.charAt(0));

		// narrow the match digit by digit while more than one country shares the prefix
		for (int i = 1; i < code.length() && subResult.size() > 1 && Character.isDigit(code.charAt(i)); i++) {
			tempResult = new ArrayList<String>();
			searchCode += Character.getNumericValue(code.charAt(i));
			tempResult.addAll(findCountriesByCode(Integer.parseInt(searchCode)));

			if (tempResult.size() < 1) {
				break;
			}

			subResult = tempResult;
		}

		Country[] result = new Country[subResult.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Country(this, subResult.get(i));
		}

		return result;
	}

	private ArrayList<String> findCountriesByCode(int code) {
		ArrayList<String> result = new ArrayList<String>();
		if (this.countries == null) {
			this.countries = context.getResources().getStringArray(R.array.countries_list);
		}
		for (int i = 0; i < countries.length; i++) {
			if (countries[i].contains("+"+code)) {
				result.add(countries[i]);
			}
		}

		return result;
	}
}
