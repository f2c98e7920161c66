/*
 * Background thread for the second registration step: it generates a random password, sends it
 * with the number, device id and country code, and branches on the reply. A reply of seven or more
 * characters goes to validateAndRegister with the password. A trimmed "200" goes to
 * requestActivation. Anything else, including the "001" substitute, goes to handleStep2Response.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.network.HttpRequestSender;
import com.dalromex.dbtel.registration.RegistrationValidator;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.List;

import org.apache.http.NameValuePair;

class RegistrationStepTwoTask extends Thread {
	final String phoneNumber;
	final String countryCode;
	final String deviceId;
	final boolean useSpn;

	final RegistrationManager owner;

	RegistrationStepTwoTask(RegistrationManager owner,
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
		// The same password is sent in the request and later passed to validateAndRegister, so
		// both must come from this single call.
		final String randomPassword = RegistrationValidator.generatePassword();
		List<NameValuePair> params = owner.buildRegisterParams(randomPassword,
				owner.token, phoneNumber, deviceId, countryCode);

		Logger.info("RegistrationHandler step 2");
		final HttpClientHelper httpClient;
		String url;

		if (useSpn) {
			httpClient = new HttpRequestSender();
			url = "https://api.service.example/" + "/spn.ashx";
		} else {
			httpClient = new HttpClientHelper();
			url = "https://api.service.example/" + "/register.ashx";
		}

		String responseTwo;
		try {
			responseTwo = httpClient.post(params, url);
			Logger.info("response: " + responseTwo);
			if (StringUtils.isEmpty(responseTwo)) {
				responseTwo = "001";
			}
		} catch (Exception e) {
			Logger.error("Error sending registration set one request ", e);
			responseTwo = owner.getDefaultCode();
		}
		// Length is tested first, so a reply of seven or more characters is never compared with
		// "200"; " 200 " has 5 characters, trims to "200" and requests activation.
		if (responseTwo.length() >= 7) {
			owner.validateAndRegister(randomPassword, responseTwo,
					deviceId, phoneNumber);
		} else if ("200".equals(responseTwo.trim())) {
			owner.requestActivation(deviceId, phoneNumber);
		} else {
			owner.handleStep2Response(responseTwo);
		}

	}
}
