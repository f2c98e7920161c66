/*
 * Checks NumberRegistrationFragment.normalizeNumber, called with the typed number and the country
 * code digits. The inputs cover spaces and dashes, a plus or double-zero international prefix, a
 * single trunk zero, and the 011 prefix.
 */
package com.dalromex.dbtel.registration.callbacks;

import static com.dalromex.dbtel.registration.callbacks.NumberRegistrationFragment.normalizeNumber;
import static org.junit.Assert.assertEquals;

import com.dalromex.dbtel.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The number typed at sign-up is normalised to its local part before the country code is
 * put in front of it (the length check and the request both use it).
 */
@RunWith(AppTestRunner.class)
public class NumberRulesTest {

	@Test
	public void typedNumbersLoseTheirInternationalPrefixAndCountryCode() {
		assertEquals("601234567", normalizeNumber("601 234 567", "48"));
		assertEquals("601234567", normalizeNumber("+48 601-234-567", "48"));
		assertEquals("601234567", normalizeNumber("0048601234567", "48"));
		assertEquals("601234567", normalizeNumber("0601234567", "48"));
		// With code 1 the prefix is 011, and it is dropped along with the 1 that follows it,
		// leaving ten digits.
		assertEquals("2125550100", normalizeNumber("011 1 212 555 0100", "1"));
		// for 7, 47 and 39 the leading digits may be the local number's own
		assertEquals("3931234567", normalizeNumber("3931234567", "39"));
	}
}
