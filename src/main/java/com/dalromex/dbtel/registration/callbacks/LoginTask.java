/*
 * Background thread that sends the step-one request for a number to the registration endpoint and
 * hands whatever reply it gets to the manager's routeResponse. The country code argument is fixed
 * to "0".
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.List;

import org.apache.http.NameValuePair;

class LoginTask extends Thread {

	final String phoneNumber;
	final String deviceId;

	final RegistrationManager owner;

	LoginTask(RegistrationManager owner, final String phoneNumber,
			final String deviceId) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
		this.deviceId = deviceId;
	}

	public void run() {

		List<NameValuePair> params = owner.buildStepOneParams(phoneNumber, deviceId,
				owner.token, "0");
		Logger.info("RegistrationHandler: login" + params.toString());
		final String url = "https://api.service.example/" + "/register.ashx";
		final HttpClientHelper httpClient = new HttpClientHelper();
		String response;
		try {
			response = httpClient.post(params, url);
			// An empty reply becomes "001" and a thrown exception becomes the manager's default
			// code, so routeResponse is called after both success and failure.
			if (StringUtils.isEmpty(response)) {
				response = "001";
			}
		} catch (Exception e) {
			Logger.error("Error sending login set one request ", e);
			response = owner.getDefaultCode();
		}
		// routeResponse runs on this worker thread.
		owner.routeResponse(phoneNumber, deviceId, response);
	}
}
