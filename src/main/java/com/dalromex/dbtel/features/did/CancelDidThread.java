/*
 * Sends one number removal request on its own thread, carrying the number and the boolean flag,
 * and passes the raw reply to the provider.
 */
package com.dalromex.dbtel.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.jalvatra.util.Logger;

class CancelDidThread extends Thread {
	final DidOfferProvider provider;
	final String phoneNumber;
	final boolean cancelFlag;

	CancelDidThread(DidOfferProvider provider, String phoneNumber, boolean cancelFlag) {
		super();
		this.provider = provider;
		this.phoneNumber = phoneNumber;
		this.cancelFlag = cancelFlag;
	}

	@Override
	public void run() {
		// The finish callback runs after the try, so it follows both success and a logged failure;
		// no failure callback is sent here.
		provider.listener.onLoadStarted();
		ArrayList params = new ArrayList(1);
		try {
			JSONObject pmObject = new JSONObject();
			pmObject.put("pn", phoneNumber);
			pmObject.put("cn", cancelFlag);
			params.add(new BasicNameValuePair("dm", "cancelDid"));
			params.add(new BasicNameValuePair("pm", pmObject.toString()));
			String responseString = provider.sendRequest(params);
			provider.handleCancelResponse(responseString);
		} catch (Exception ex) {
			Logger.d("Error during number remove ", ex);
		}
		provider.listener.onLoadFinished();
	}
}
