/*
 * Background thread that sends the first registration request for a number and country code and
 * routes the reply through the manager. The useSpn flag picks both the client class and the
 * endpoint, while the parameters are the same either way.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.network.HttpRequestSender;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.List;

import org.apache.http.NameValuePair;

class RegistrationStepOneTask extends Thread {
	final String phoneNumber;
	final String countryCode;
	final String deviceId;
	final boolean useSpn;

	final RegistrationManager owner;

	RegistrationStepOneTask(RegistrationManager owner,
			final String phoneNumber, final String deviceId,
			final String countryCode, final boolean useSpn) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
		this.deviceId = deviceId;
		this.countryCode = countryCode;
		this.useSpn = useSpn;
	}

	@Override
	public void run() {
		List<NameValuePair> params = owner.buildStepOneParams(phoneNumber, deviceId,
				owner.token, countryCode);
		Logger.info("RegistrationHandler: step 1" + params.toString());
		String url;
		HttpClientHelper httpClient;

		if (useSpn) {
			httpClient = new HttpRequestSender();
			url = "https://api.service.example/" + "/spn.ashx";
		} else {
			httpClient = new HttpClientHelper();
			url = "https://api.service.example/" + "/register.ashx";
		}

		String response;
		try {
			response = httpClient.post(params, url);
			// An empty reply becomes "001" and a thrown exception becomes the manager's default
			// code, so routeResponse runs after either outcome.
			if (StringUtils.isEmpty(response)) {
				response = "001";
			}
		} catch (Exception e) {
			Logger.error("Error sending registration set one request ", e);
			response = owner.getDefaultCode();
		}
		// routeResponse is called on this worker thread.
		owner.routeResponse(phoneNumber, deviceId, response);
	}

}
