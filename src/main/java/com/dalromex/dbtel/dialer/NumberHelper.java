/*
 * Answers whether a dialed string exactly matches one entry of a fixed number list.
 */
package com.dalromex.dbtel.dialer;

/**
 * Tells which dialed numbers go straight to the phone's own line instead of the call type
 * choice: the emergency numbers.
 */
class NumberHelper {

	private static final String[] EMERGENCY_NUMBERS = new String[] { "112", "911", "999", "000", "08", "110",
			"118", "119" };

	static boolean canCallDirectly(String number) {
		if (number == null) {
			return false;
		}
		// Only surrounding whitespace is removed: " 112 " matches, while "+112" or "1 12" does
		// not.
		String digits = number.trim();
		for (String emergency : EMERGENCY_NUMBERS) {
			if (emergency.equals(digits)) {
				return true;
			}
		}
		return false;
	}
}
