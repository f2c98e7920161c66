/*
 * post() builds an HttpPost with an optional UTF-8 form, lets prepareRequest adjust it through the
 * protected request field, executes it on a fresh client and returns the body text. newClient is
 * also used by ApiRequest, so both paths share the same timeouts. The request field is replaced on
 * every post, so one instance serves one call at a time.
 */
package com.dalromex.dbtel.network;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.jalvatra.util.Logger;

/**
 * Blocking form POST to the provider's API. Subclasses add headers to {@link #request} in
 * prepareRequest().
 */
public class HttpClientHelper {

	/**
	 * Used both as the connect timeout and as the socket read timeout: 20 seconds each.
	 */
	private static final int TIMEOUT_MS = 20000;

	/**
	 * The request being sent; set before prepareRequest() is called.
	 */
	protected HttpPost request;

	/**
	 * Posts the name/value pairs (may be null) as a UTF-8 form and returns the whole reply body,
	 * whatever the HTTP status. A failure to connect or read throws an unchecked exception, which
	 * callers turn into their own fallback reply.
	 */
	public String post(List params, String url) {
		Logger.debug("HttpClientHelper: POST " + url);
		DefaultHttpClient client = newClient();
		try {
			request = new HttpPost(url);
			if (params != null) {
				// The UnsupportedEncodingException this can throw is an IOException, so it too
				// ends in the RuntimeException below.
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			prepareRequest();
			// The status code is not checked; an error page's body comes back like any other
			// reply.
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// A reply with no entity gives "" rather than null.
			return entity == null ? "" : EntityUtils.toString(entity, HTTP.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("POST " + url + " failed", e);
		} finally {
			// Runs on success and failure alike, so no connection outlives the call.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * A client with the API's connect and read timeouts; the caller shuts it down.
	 */
	static DefaultHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
		return client;
	}

	/**
	 * Called after the request is built and before it is sent.
	 */
	protected void prepareRequest() {
	}
}
