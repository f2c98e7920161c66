/*
 * Fetches the reseller balance over HTTP POST with Basic credentials and hands the "bt" field of
 * the JSON reply to its ResellerBalanceSource. createHttpRequest builds the POST, and
 * handleResponse parses only the first data string of an OK response.
 */
package com.dalromex.dbtel.features.balance;

import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiCredentials;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.HttpApiRequest;
import com.dalromex.dbtel.network.ResponseStatus;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

class ResellerBalanceRequest extends ApiRequest
{
	
	final ResellerBalanceSource owner;
	
	ResellerBalanceRequest(ResellerBalanceSource owner)
	{
		this.owner = owner;
	}
	
	@Override
	public HttpApiRequest getRequest()
	{
		return ApiCommand.ResellerBalance;
	}

	@Override
	public void handleResponse(ApiResponse response)
	{
		if (ResponseStatus.OK.equals(response.getStatus()))
		{
			if(response != null) 
			{
				try
				{	
					Logger.error("ResellerHttpBalance: ws response: " + response.getData()[0]);
					
					// Only the first data entry is read; a JSON parse error is logged and no
					// listener is notified.
					JSONObject body = new JSONObject(response.getData()[0]);
					
					// A reply without "bt" is dropped with no notification and no log.
					if(body.has("bt"))
					{
						String balanceStr = body.getString("bt");
						
						// Display text only, so the numeric value is -1 and the currency is empty.
						BalanceInfo balance = new BalanceInfo(balanceStr, -1D, "");
						
						this.owner.notifyListeners(balance);
					}
				}
				catch (JSONException e)
				{
					Logger.error("ResellerHttpBalance: error parsing json from response" + e);
				}
			}
		}
	}
	
	@Override
	public HttpRequestBase createHttpRequest(HttpApiRequest data)
	{
		String url = data.getUrl();
		
		HttpPost request = new HttpPost(StringUtils.escapeUrl(url));
		
		if (request != null)
		{
			String credentials = ApiCredentials.getCredentials();
			String userAgent = ApiCredentials.getUserAgent();

			// The credentials string is turned into bytes with the platform default charset and
			// Base64-encoded without line breaks, because the header value must stay on one line.
			request.setHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
			request.setHeader("User-Agent", userAgent);
		}

		return request;
	}

}
