/*
 * Background thread that posts a feedback report to the server and tells the owning manager's
 * callbacks whether it was accepted. The report holds the phone number, device id, e-mail address
 * and platform details. feedbackSent is called on this worker thread, not on the Android main
 * thread, so any view change it makes has to be posted to the main thread.
 */
package com.dalromex.dbtel.registration.callbacks;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class FeedbackSendTask extends Thread {
	final String phoneNumber;
	final String deviceId;
	final String email;

	final RegistrationManager owner;

	FeedbackSendTask(RegistrationManager owner,
			final String phoneNumber, final String deviceId, final String email) {
		super();
		this.owner = owner;
		this.phoneNumber = phoneNumber;
		this.deviceId = deviceId;
		this.email = email;
	}

	public void run() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		params.add(new BasicNameValuePair("pn", phoneNumber));
		params.add(new BasicNameValuePair("os", "and"));
		params.add(new BasicNameValuePair("osvn", android.os.Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("d", android.os.Build.DEVICE));
		params.add(new BasicNameValuePair("vvn", VippieApplication.getVersionName()));
		params.add(new BasicNameValuePair("udid", deviceId));
		params.add(new BasicNameValuePair("em", email));

		final HttpClientHelper httpClient = new HttpClientHelper();
		final String url = "https://api.service.example/" + "/nc.ashx";

		try {
			final String response = httpClient.post(params, url);
			Logger.info("FeedbackActivity: feedback send response" + response);
			// Only the exact body "200" counts as success; any other reply, including null or
			// "200" with surrounding whitespace, reports false.
			if ("200".equals(response)) {
				owner.callbacks.feedbackSent(true);
			} else {
				owner.callbacks.feedbackSent(false);
			}
		} catch (final Exception e) {
			Logger.error("Error setting voicemail attachmend send email ", e);
			owner.callbacks.feedbackSent(false);
		}
	}
}
