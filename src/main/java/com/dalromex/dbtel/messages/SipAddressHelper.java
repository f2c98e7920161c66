/*
 * Checks SIP-style addresses and adds or strips a scheme prefix such as "sip:".
 */
package com.dalromex.dbtel.messages;

public class SipAddressHelper {

	public void dispatchByValidity(String remoteAddress, StringListener stringListener) {
		if (isSipAddress(remoteAddress)) {
			stringListener.onValueAccepted(remoteAddress);
		} else {
			stringListener.onValueRejected(remoteAddress);
		}
	}

	public static boolean isSipAddress(String address) {
		// matches requires the whole string to fit. "alice@host" and "sip:bob" pass, while "" and
		// "a b@c" fail, since no @ may follow the first whitespace.
		return address.matches("^sip:\\S+@?[^@]*|\\S+@?[^@]*$");
	}

	public static String addPrefix(String prefix, String address) {
		String result = address;
		if (!address.startsWith(String.format("%s:", prefix))) {
			result = String.format("%s:%s", prefix, address);
		}
		return result;
	}
	
	public static String removePrefix(String prefix, String address) {
		// The prefix is read as a regular expression, and its first occurrence is removed wherever
		// it appears.
		return address.replaceFirst(String.format("%s:", prefix), "");
	}

	public static String removeSipPrefix(String address) {
		return removePrefix("sip", address);
	}
}
