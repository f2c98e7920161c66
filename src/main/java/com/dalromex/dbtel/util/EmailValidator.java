/*
 * Tests a whole string against one precompiled pattern; null fails without reaching the matcher.
 */
package com.dalromex.dbtel.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: a local part, "@", and a domain with a dot.
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile(
			"[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}");

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
