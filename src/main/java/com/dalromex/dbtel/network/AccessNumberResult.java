/*
 * Carries the parallel country-plus-number and number arrays that AccessNumberParser fills, one
 * slot per element.
 */
package com.dalromex.dbtel.network;

public class AccessNumberResult {
	public String[] countryNumbers;
	public String[] numbers;
	final AccessNumberParser parser;

	public AccessNumberResult(final AccessNumberParser parser) {
		this.parser = parser;
	}

}
