/*
 * Parses one country entry of the form name, bracketed "+code", then prefix text into its three
 * parts, and keeps the raw text alongside them.
 */
package com.dalromex.dbtel.registration;

public class Country {

	public int getCountryCode(){
		return countryCode;
	}
	
	public String getRawText(){
		return rawText;
	}

	/*Drops the first and the last character of the prefix*/
	public String getCode() {
		// Needs a prefix of at least two characters, otherwise substring throws; for example
		// "(PL)" gives "PL".
		return prefix.substring(1).substring(0, prefix.length() - 2);
	}
	
	public String toString() {
		return "Country [name="+name+", countryCode="+countryCode+", prefix="+prefix+"]";
	}
	
	//input: "Name (+code) prefix"
	public Country (PhoneCountryResolver resolver, String rawText) {
		this.resolver = resolver;
		this.rawText = rawText;
		
		// For "Chile (+56) CL", loBracket is 6 and the ")" search starts there. That gives name
		// "Chile", countryCode 56 (the "+" is skipped because BRACKET_OPEN is two characters long)
		// and prefix "CL". Text without "(+", or with a non-numeric code, throws.
		int loBracket = rawText.indexOf(BRACKET_OPEN);
		int rtBracket = rawText.indexOf(")", loBracket);
		
		this.name = rawText.substring(0, loBracket).trim();
		this.countryCode = Integer.parseInt(rawText.substring(loBracket+BRACKET_OPEN.length(), rtBracket));
		this.prefix = rawText.substring(rtBracket+1).trim();
	}

	final PhoneCountryResolver resolver;

	private String rawText;
	private String name;
	private int countryCode;
	private String prefix;

	private static final String BRACKET_OPEN = "(+";
}
