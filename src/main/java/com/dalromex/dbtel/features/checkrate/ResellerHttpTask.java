/*
 * Performs one rate lookup for ResellerRateChecker through the inherited ApiRequest flow.
 * createHttpRequest builds a POST with basic authorization and user agent headers and the number
 * as the form field "n". handleResponse parses the JSON reply and calls checker.notifyRate. Only
 * an OK status leads to a notification. Parse failures are logged, and no listener hears about
 * them.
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

class ResellerHttpTask extends ApiRequest{
	
	final ResellerRateChecker checker;
	final String number;

	ResellerHttpTask(final ResellerRateChecker aChecker, final String aNumber) {
		checker = aChecker;
		number = aNumber;
	}

	@Override
	public HttpApiRequest getRequest() {
		return ApiCommand.ResellerCheckRate;
	}

	@Override
	public void handleResponse(ApiResponse response) {
		// The empty strings stay when the reply lacks "cr" or "sr", or their "r". For example,
		// {"cr":{"r":"0.05"}} notifies rate "0.05" with smsRate "".
		String rate = "";
		String smsRate = "";
		if (ResponseStatus.OK.equals(response.getStatus())
				&& response != null) {
			try {
				// Only the first element of the response data is parsed.
				Logger.info("ResellerHttpCheckRate: ws response: " + response.getData()[0]);
				JSONObject rater = new JSONObject(response.getData()[0]);
				if(rater.has("cr")) {
					JSONObject crater = rater.getJSONObject("cr");
					if(crater.has("r")) {
						rate = crater.getString("r");
					}
				}
				
				if(rater.has("sr")) {
					JSONObject srater = rater.getJSONObject("sr");
					if(srater.has("r")) {
						smsRate = srater.getString("r");
					}
				}
				
				// The dialled number goes back to the checker and ends up as the prefix of the
				// RateInfo.
				checker.notifyRate(rate, smsRate, number);
			} catch (JSONException e) {
				Logger.info("ResellerHttpBalance: error parsing json from response" + e);
			} catch (Exception e) {
				Logger.info("ResellerHttpBalance: error parsing response" + e);
			}
		}
	}
	
	@SuppressWarnings("resource")
	@Override
	public HttpRequestBase createHttpRequest(HttpApiRequest request) {
		HttpPost httpPost = new HttpPost(StringUtils.escapeUrl(request.getUrl()));
		if (httpPost != null) {
			String voicShopBasicAutorization = ApiCredentials.getCredentials();
			String voiceShopUserAgent = ApiCredentials.getUserAgent();

			// The credential string is Base64-encoded with NO_WRAP, so the header value contains
			// no line breaks.
			httpPost.setHeader("Authorization", "Basic " + android.util.Base64
					.encodeToString(voicShopBasicAutorization.getBytes(), android.util.Base64.NO_WRAP));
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
