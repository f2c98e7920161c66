/*
 * Each constant names one API endpoint and the form field names its POST body uses. Values set
 * through setParams or setNumbers are paired with those names by position in getBody. send() wraps
 * the command in an anonymous ApiRequest whose getRequest returns this command, so credentials,
 * the progress dialog and reply parsing all come from ApiRequest. ApiRequest.handleResponse does
 * nothing by default, so the caller reads the result from the returned ApiResponse.
 */
package com.dalromex.dbtel.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * One command of the provider's API: a URL and the names of its form fields. The constants are
 * shared, so the values set on one are sent by whichever request uses it next.
 */
public class ApiCommand implements HttpApiRequest {

	/** Balance as display lines. */
	public static final ApiCommand Balance = new ApiCommand("https://api.provider.example//credit.ashx");
	/** Balance as JSON {"bt":...}. */
	public static final ApiCommand ResellerBalance = new ApiCommand("https://api.provider.example//balance.ashx");
	/** Rate of one number as JSON; the request posts the number itself as "n". */
	public static final ApiCommand ResellerCheckRate = new ApiCommand("https://api.callprovider.example//checkrate.ashx");
	/** Rate of one number as the lines prefix and price. */
	public static final ApiCommand CheckRate = new ApiCommand("https://api.callprovider.example//rate.ashx", "n");
	/** A new transaction id (nonce) for an in-app purchase. */
	public static final ApiCommand GooglePaymentId = new ApiCommand("https://api.provider.example//payid.ashx");
	/** Signed purchase data and its signature; one JSON line per order. */
	public static final ApiCommand GooglePaymentFinalize = new ApiCommand("https://api.provider.example//payfinalize.ashx", "sd", "sg");
	/** The call-through access numbers as one line of XML. */
	public static final ApiCommand CallThru = new ApiCommand("https://api.provider.example//accessnumbers.ashx");

	private final String url;
	private final String[] fieldNames;
	/**
	 * Starts empty, so a command sent before any setParams call posts an empty form.
	 */
	private String[] values = new String[0];

	ApiCommand(String url, String... fieldNames) {
		this.url = url;
		this.fieldNames = fieldNames;
	}

	/**
	 * Sends this command with the user's credentials. The API keeps no sessions, so the session id
	 * is not sent.
	 */
	@Override
	public ApiResponse send(final String sessionId) {
		return new ApiRequest() {
			@Override
			public HttpApiRequest getRequest() {
				return ApiCommand.this;
			}
		}.execute();
	}

	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * The values of the command's form fields, in order.
	 */
	@Override
	public void setParams(String... params) {
		// The array is kept as given, with no copy, and stays on the shared constant until the
		// next call replaces it.
		values = params;
	}

	/**
	 * Form body of the field values set so far; values without a field name are left out.
	 */
	@Override
	public StringEntity getBody() {
		List<NameValuePair> form = new ArrayList<NameValuePair>(fieldNames.length);
		// Names and values are paired by index up to the shorter array: with fields "sd","sg" and
		// values {"x"}, only sd=x is sent, and values past the last name are dropped; a command
		// with no field names posts an empty form.
		for (int i = 0; i < fieldNames.length && i < values.length; i++) {
			form.add(new BasicNameValuePair(fieldNames[i], values[i]));
		}
		try {
			return new UrlEncodedFormEntity(form, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The numbers are the command's field values.
	 */
	@Override
	public void setNumbers(String[] numbers) {
		setParams(numbers);
	}

	@Override
	public HttpMethod getMethod() {
		// Always POST, so ApiRequest.createHttpRequest attaches getBody() for every command.
		return HttpMethod.POST;
	}
}
