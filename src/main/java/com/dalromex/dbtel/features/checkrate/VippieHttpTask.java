/*
 * Performs one rate lookup for VippieRateChecker. createHttpRequest builds a POST with basic
 * authorization and user agent headers and the number as the form field "n". handleResponse reads
 * the call rate, the destination name and the SMS rate from the JSON reply and calls
 * checker.notifyRate. Only an OK status leads to a notification. JSON and other errors are logged,
 * and no listener is told.
 */
package com.dalromex.dbtel.features.checkrate;

import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiCredentials;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.HttpApiRequest;
import com.dalromex.dbtel.network.ResponseStatus;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

class VippieHttpTask extends ApiRequest{
	
	final VippieRateChecker checker;
	final String number;

	VippieHttpTask(final VippieRateChecker aChecker, final String aNumber) {
		checker = aChecker;
		number = aNumber;
	}

	@Override
	public HttpApiRequest getRequest() {
		return ApiCommand.ResellerCheckRate;
	}

	@Override
	public void handleResponse(ApiResponse response) {
		String rate = "";
		String smsRate = "";
		// The empty strings stay when keys are missing. For example,
		// {"cr":{"r":"0.1","d":"Mobile"},"sr":{"r":"0.02"}} gives rate "0.1", destination "Mobile"
		// and smsRate "0.02". {} gives three empty strings.
		String destination = "";
		if (ResponseStatus.OK.equals(response.getStatus())
				&& response != null) {
			try {
				Logger.info("VippieHttpCheckRate: ws response: " + response.getData()[0]);
				// Only the first element of the response data is parsed.
				JSONObject rater = new JSONObject(response.getData()[0]);
				if(rater.has("cr")) {
					JSONObject crater = rater.getJSONObject("cr");
					if(crater.has("r")) {
						rate = crater.getString("r");
					}
					if(crater.has("d")) {
						destination = crater.getString("d");
					}
				}
				
				if(rater.has("sr")) {
					JSONObject srater = rater.getJSONObject("sr");
					if(srater.has("r")) {
						smsRate = srater.getString("r");
					}
				}
				
				// The dialled number is passed as the prefix, and the parsed name as the
				// destination.
				checker.notifyRate(rate, smsRate, number, destination);
			} catch (JSONException e) {
				Logger.error("VippieHttpCheckRate: error parsing json from response", e);
			} catch (Exception e) {
				Logger.error("VippieHttpCheckRate: error parsing response", e);
			}
		}
	}
	
	@Override
	public HttpRequestBase createHttpRequest(HttpApiRequest request) {
		HttpPost httpPost = new HttpPost(StringUtils.escapeUrl(request.getUrl()));
		if (httpPost != null) {
			String voiceShopUserAgent = ApiCredentials.getUserAgent();

			// The header value is Base64-encoded with NO_WRAP, so it contains no line breaks.
			httpPost.setHeader("Authorization", "Basic " + android.util.Base64
					.encodeToString("API_USER:API_PASSWORD".getBytes(), android.util.Base64.NO_WRAP));
			httpPost.setHeader("User-Agent", voiceShopUserAgent);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
			// The number is sent as the form field "n", encoded as UTF-8.
			parameters.add(new BasicNameValuePair("n", number));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return httpPost;
	}
}
