/*
 * Name and value pair copied onto the request by HttpRequestSender.prepareRequest through
 * setHeader, so of two headers with the same name the later one wins.
 */
package com.dalromex.dbtel.network;

/**
 * One extra HTTP header for HttpRequestSender.postWithHeaders.
 */
public class RequestHeader {

	private final String name;
	private final String value;

	public RequestHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
