/*
 * Hooks prepareRequest to add an HTTP Basic Authorization header built from ApiCredentials,
 * followed by the caller's own headers.
 */
package com.dalromex.dbtel.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HTTP;

/**
 * Posts on behalf of the signed-in user: his login goes along as HTTP Basic authentication, so
 * the form fields stay the caller's own.
 */
public class HttpRequestSender extends HttpClientHelper {

	private List<RequestHeader> headers;

	/**
	 * Like post(), with the given extra headers on the request.
	 */
	public String postWithHeaders(List params, String url, ArrayList<RequestHeader> headers) {
		// The headers stay on the instance, so a later plain post() on the same object sends them
		// again.
		this.headers = headers;
		return post(params, url);
	}

	@Override
	protected void prepareRequest() {
		// BasicScheme.authenticate builds the Authorization header; false marks it as a server
		// header, not a proxy one.
		request.addHeader(BasicScheme.authenticate(
				new UsernamePasswordCredentials(ApiCredentials.getCredentials()), HTTP.UTF_8, false));
		if (headers != null) {
			for (RequestHeader header : headers) {
				// setHeader replaces any header of the same name, including the Authorization
				// header added above.
				request.setHeader(header.getName(), header.getValue());
			}
		}
	}
}
