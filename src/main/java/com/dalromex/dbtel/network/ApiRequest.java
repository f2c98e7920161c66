/*
 * Template for one blocking API call: execute() runs onPreExecute, builds the HTTP request from
 * getRequest(), sends it and dismisses the progress dialog. Only then does it pass the reply to
 * onResponse and return it. send() makes a fresh client per call with credentials and a
 * CredentialsInterceptor, maps the status code to a ResponseStatus and splits the body into lines.
 * Subclasses supply getRequest and may override handleResponse or onResponse.
 */
package com.dalromex.dbtel.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import android.os.Looper;

import com.dalromex.dbtel.util.GlobalDialog;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

/**
 * Sends one API command with the user's credentials (preemptive HTTP Basic) and hands the reply to
 * handleResponse. execute() blocks until the reply is in.
 */
public abstract class ApiRequest {

	/**
	 * Created with this request, shown by onPreExecute off the main thread, and dismissed by
	 * execute whatever the outcome.
	 */
	private final ProgressDialogController progress = new ProgressDialogController(this);

	/**
	 * The command to send.
	 */
	public abstract HttpApiRequest getRequest();

	public ApiResponse execute() {
		onPreExecute();
		ApiResponse response;
		try {
			response = send(createHttpRequest(getRequest()));
		} finally {
			progress.dismissDialog();
		}
		onResponse(response);
		return response;
	}

	/**
	 * Shows the progress dialog while a background thread waits; on the main thread the screen
	 * cannot redraw before the reply, so none is shown there.
	 */
	protected void onPreExecute() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			GlobalDialog.show(progress);
		}
	}

	protected void onResponse(ApiResponse response) {
		handleResponse(response);
	}

	public void handleResponse(ApiResponse response) {
	}

	/**
	 * A GET or a POST of the command's body to its URL.
	 */
	public HttpRequestBase createHttpRequest(HttpApiRequest command) {
		// The URL passes through StringUtils.escapeUrl first; only POST requests get a body.
		String url = StringUtils.escapeUrl(command.getUrl());
		if (command.getMethod() == HttpMethod.GET) {
			return new HttpGet(url);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(command.getBody());
		return post;
	}

	/**
	 * Status OK on HTTP 200, with one value per line of the body.
	 */
	private ApiResponse send(HttpRequestBase request) {
		Logger.debug("ApiRequest: " + request.getMethod() + " " + request.getURI());
		DefaultHttpClient client = HttpClientHelper.newClient();
		// AuthScope.ANY offers the same credentials to any host and realm the client meets.
		client.getCredentialsProvider().setCredentials(AuthScope.ANY,
				new UsernamePasswordCredentials(ApiCredentials.getCredentials()));
		// Index 0 puts this interceptor ahead of any others the client already has.
		client.addRequestInterceptor(new CredentialsInterceptor(this), 0);
		try {
			HttpResponse reply = client.execute(request);
			String body = reply.getEntity() == null ? "" : EntityUtils.toString(reply.getEntity(), HTTP.UTF_8);
			// An empty body gives no values rather than one empty string; split also drops
			// trailing empty lines, so "12.50\n" yields the single value "12.50".
			String[] data = body.length() == 0 ? new String[0] : body.split("\n");
			if (reply.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return new ApiResponse(ResponseStatus.OK, data, null);
			}
			// A non-200 reply keeps its body lines, so callers can still read the server's text
			// along with the status line.
			return new ApiResponse(ResponseStatus.ERROR, data, reply.getStatusLine().toString());
		} catch (IOException e) {
			Logger.warn("ApiRequest: no reply from " + request.getURI(), e);
			// Timeouts and failed connections end here as well as read failures, and no data is
			// returned then.
			return new ApiResponse(ResponseStatus.NETWORK_ERROR, new String[0], e.toString());
		} finally {
			// Each client is used once and shut down here on every path, releasing its
			// connections.
			client.getConnectionManager().shutdown();
		}
	}
}
