/*
 * Background thread that posts one feedback message, together with account and device details as
 * form parameters, to the feedback endpoint and reports the outcome to FeedbackActivity. Only the
 * exact response string "200" counts as success. Any other response, and any exception, calls
 * showFailure.
 */
package com.dalromex.dbtel.dialer;

import android.os.Build;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class FeedbackUploadThread
	extends
		Thread {
	final FeedbackActivity activity;

	final String message;

	FeedbackUploadThread(FeedbackActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		AccountConfig settings = VippieApplication.getSettings();
		String url = "https://api.feedback-service.example//feedback.ashx";
		// The list starts with capacity 2 and grows to hold the seven parameters.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		// The parameters, in order, are the account host, the account contact, a fixed OS tag, the
		// OS release, the device name, the app version name and the message text.
		parameters.add(new BasicNameValuePair("l", settings.getHost()));
		parameters.add(new BasicNameValuePair("p", settings.getContact()));
		parameters.add(new BasicNameValuePair("os", "and"));
		parameters.add(new BasicNameValuePair("osvn", android.os.Build.VERSION.RELEASE));
		parameters.add(new BasicNameValuePair("d", android.os.Build.DEVICE));
		parameters.add(new BasicNameValuePair("vvn", VippieApplication.getVersionName()));
		parameters.add(new BasicNameValuePair("msg", this.message));
		HttpClientHelper httpHelper = new HttpClientHelper();
		try {
			String response = httpHelper.post(parameters, url);
			if ("200".equals(response)) {
				this.activity.showSuccess();
			} else {
				this.activity.showFailure();
			}
			Logger.debug("FeedbackActivity: feedback send response" + response);
		} catch (Exception e) {
			Logger.error("Error setting voicemail attachmend send email ", e);
			this.activity.showFailure();
		}
	}
}
