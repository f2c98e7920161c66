/*
 * Holds one parsed SIP header; the name is stored, but only the value is read back.
 */
package com.dalromex.dbtel.util;

public class SipHeader {

	private String name;
	private String value;

	public SipHeader(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
