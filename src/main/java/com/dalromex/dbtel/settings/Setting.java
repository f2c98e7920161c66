/*
 * Holds one named setting whose value and default are both kept as text, with a type code that
 * tells callers which typed setter and getter apply. Typed setters convert with String.valueOf,
 * typed getters parse with Boolean.parseBoolean or Integer.parseInt, and a new setting starts out
 * holding its default.
 */
package com.dalromex.dbtel.settings;

public class Setting {
	
	public static final int TYPE_STRING = 1;
	public static final int TYPE_BOOLEAN = 2;
	public static final int TYPE_INTEGER = 3;
	
	/**
	 * One of the TYPE_ constants. It is stored without being checked against the constructor used,
	 * so a TYPE_STRING setting may be built from an int default and hold text such as "5060".
	 */
	private int type;
	private String key; 
	private String value;
	private String defaultValue;
	private boolean persistent = true; // If false - never saved in SharedPrefs	
	
	Setting(final String aKey, final int aType, final String aDefaultValue) {
		initialize(aKey, aType, aDefaultValue);
	}

	Setting(final String aKey, final int aType, final String aDefaultValue, 
			final boolean isPersistent) {
		initialize(aKey, aType, aDefaultValue);
		persistent = isPersistent;
	}
	
	Setting(final String aKey, final int aType, final boolean aDefaultValue) {
		initialize(aKey, aType, String.valueOf(aDefaultValue));
	}
	Setting(final String aKey, final int aType, final boolean aDefaultValue, 
			final boolean isPersistent) {
		initialize(aKey, aType, String.valueOf(aDefaultValue));
		persistent = isPersistent;
	}
	
	Setting(final String aKey, final int aType, final int aDefaultValue) {
		initialize(aKey, aType, String.valueOf(aDefaultValue));		
	}
	Setting(final String aKey, final int aType, final int aDefaultValue, 
			final boolean isPersistent) {
		initialize(aKey, aType, String.valueOf(aDefaultValue));
		persistent = isPersistent;
	}
	
	public int getType() {
		return type;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}
	public boolean getDefaultBoolean() {
		return Boolean.parseBoolean(defaultValue);
	}	
	/**
	 * Integer.parseInt throws NumberFormatException when the text is not a decimal int, for
	 * example the empty default of a string setting.
	 */
	public int getDefaultInt() {
		return Integer.parseInt(defaultValue);
	}
	
	public void setStringValue(final String v) {
		value = v;
	}
	public void setBooleanValue(final boolean b) {
		value = String.valueOf(b);
	}
	public void setIntValue(final int val) {
		value = String.valueOf(val);
	}
	
	public String getValue() {
		return value;
	}
	/**
	 * parseBoolean yields true only for "true" in any letter case; null or any other text gives
	 * false.
	 */
	public boolean getBooleanValue() {
		return Boolean.parseBoolean(value);		
	}
	public int getIntValue() {
		// Throws NumberFormatException when the current text is not a decimal int.
		return Integer.parseInt(value);
	}
	
	public boolean isPersistent() {
		return persistent;
	}
		
	public void resetToDefault() {
		value = defaultValue;
	}
	
	private void initialize(String aKey, int aType, String aDefaultValue) {
		key = aKey;
		type = aType;
		defaultValue = aDefaultValue;
		value = defaultValue;
	}
}
