/*
 * Queries the server for a device's SMS state and reports it to a listener as an SmsState.
 * requestSmsState performs the HTTP post on the calling thread. A failed post reports "error" with
 * -1, and a JSON reply is parsed into text and count.
 */
package com.dalromex.dbtel.registration.callbacks;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.util.Logger;

public class SmsStateChecker {

	private SmsStateListener listener;
	
	public SmsStateChecker(SmsStateListener listener) {
		this.listener = listener;
	}

	public void requestSmsState(String deviceId) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("udid", deviceId));
		String response = "";
		final String url = "https://api.service.example/" + "/ds.ashx";
		final HttpClientHelper httpClientHelper = new HttpClientHelper();

		try {
			response = httpClientHelper.post(params, url);
		} catch (Exception e) {
			Logger.error("Error sending registration set one request ", e);
			reportStateError(deviceId);
		}

		// Replies of three characters or fewer, including the empty default left after a failed
		// post, are dropped without a listener call.
		if (response.length() > 3)
			parseStateResponse(response, deviceId);

	}

	private void parseStateResponse(String response, String deviceId) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			String stateString = jsonObject.getString("s");
			// "c" is read as a string and parsed, so it must hold an integer; {"s":"sent","c":"2"}
			// gives code 2 with text "sent". A NumberFormatException is not caught here and
			// reaches the caller.
			int stateCount = Integer.parseInt(jsonObject.getString("c"));
			listener.onSmsState(deviceId, new SmsState(this, stateString, stateCount));

		} catch (JSONException e) {
			Logger.info("RegistrationSmsStateCheck: error or not a JsonObject "
					+ response);
			e.printStackTrace();
		}
	}

	private void reportStateError(String deviceId) {
		listener.onSmsState(deviceId, new SmsState(this, "error", -1));
	}
}
