/*
 * Static helpers with no state: normalize reduces a phone number to digits and rewrites its
 * international or trunk prefix, and decodeSecret undoes form encoding.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.util.Logger;

import java.net.URLDecoder;

/**
 * Phone number and account helpers of the SIP layer.
 */
public class SipUtil {

	/**
	 * The number in international form, digits only, as the server keeps the numbers of the phone
	 * book: "+48 601-234-567", "0048601234567" and "int48601234567" give "48601234567"; a number
	 * with the trunk prefix "0" gets the country code in its place ("0601234567" with "48" gives
	 * "48601234567"). Other numbers are taken as already international.
	 */
	public static String normalize(String number, String countryCode) {
		if (number == null) {
			return null;
		}
		// Dropping every non-digit first means "+", spaces, dashes and letters never reach the
		// prefix checks.
		String digits = number.replaceAll("\\D", "");
		if (digits.startsWith("00")) {
			return digits.substring(2);
		}
		// Must come before the "0" check, which would otherwise turn "011601234567" into the
		// country code plus "11601234567"; here it gives "601234567".
		if (digits.startsWith("011")) {
			return digits.substring(3);
		}
		// Without a country code, a leading "0" is kept and the digits are returned as they are.
		if (digits.startsWith("0") && countryCode != null) {
			return countryCode.replaceAll("\\D", "") + digits.substring(1);
		}
		return digits;
	}

	/**
	 * The account ID a login was made with (the "secret" of the login), decoded from the form
	 * encoding it travels in; token is the session it belongs to and only named in the log.
	 */
	public static String decodeSecret(String secret, String token) {
		if (secret == null) {
			return "";
		}
		try {
			return URLDecoder.decode(secret, "UTF-8");
		} catch (Exception e) {
			Logger.warn("SipUtil: secret for " + token + " not decoded: " + e);
			// On a decoding failure the raw value comes back, so callers always get a non-null
			// string.
			return secret;
		}
	}
}
