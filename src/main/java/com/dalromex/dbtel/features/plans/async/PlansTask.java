/*
 * Base for plan-service requests. In the background it builds form parameters, starting with "m"
 * set to the subclass's method name, and posts them to a fixed endpoint. Back on the UI thread,
 * onPostExecute hands the response body to handleResult. Subclasses must supply getMethodName, and
 * may add parameters by overriding buildParams or change result handling by overriding
 * handleResult. The default handling sends an empty response to onError and anything else to
 * onSuccess.
 */
package com.dalromex.dbtel.features.plans.async;

import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.network.HttpRequestSender;
import com.jalvatra.util.Logger;

public abstract class PlansTask extends AsyncTask<Void, Void, String> {

	protected PlanCallback listener;
	
	public PlansTask(PlanCallback planListener) {
		this.listener = planListener;
	}

	protected List buildParams() {
		List nameValuePairs = new LinkedList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("m", getMethodName()));
		return nameValuePairs;
	}

	protected String sendRequest(Void... param) {
		Logger.verbose("PlansAsyncTask start doInBackground()");
		HttpClientHelper throwAwayClient = new HttpRequestSender();

		// Create list of parameters
		List nameValuePairs = buildParams();

		// A subclass returns null when it cannot build its parameters; the request is then skipped
		// and "001" is passed on as the result.
		if (nameValuePairs == null) {
			return "001";
		}

		String responseBody = throwAwayClient.post(nameValuePairs,
				"https://api.plans-service.example//pl.ashx");

		// Response received, it will be send to onPostExecute() method
		return responseBody;
	}

	@Override
	protected String doInBackground(Void... param) {
		return sendRequest(param);
	}

	protected void handleResult(String result) {
		if (listener != null) {
			if (!result.equals("")) {
				listener.onSuccess(result);
			} else {
				listener.onError(result);
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	protected abstract String getMethodName();
}
