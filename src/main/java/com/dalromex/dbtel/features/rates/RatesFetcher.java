/*
 * Fetches call rates for a country code: fetchRates starts a RatesFetchThread that posts the code,
 * parses the JSON reply into a RatesResult and passes it to the callback. The callback runs on
 * that background thread, so it must be set before fetchRates. A failed request shows an error
 * toast through the handler and still delivers an empty result.
 */
package com.dalromex.dbtel.features.rates;

import android.content.Context;
import android.os.Handler;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatesFetcher
{
  Context context;
  private RatesCallback callback;
  private boolean busy = false;
  /**
   * Created with the fetcher, so the toast is posted to the looper of the thread that constructed
   * it.
   */
  private Handler handler = new RatesHandler(this);

  public RatesFetcher(Context context)
  {
    this.context = context;
  }

  public void setCallback(RatesCallback callback)
  {
    this.callback = callback;
  }

  public void fetchRates(String countryCode)
  {
    RatesFetchThread fetchThread = new RatesFetchThread(this, countryCode);
    fetchThread.start();
  }

  final String requestRatesJson(String countryCode)
  {
    // Stays null when the post throws, which handleRatesResponse treats as a failed request.
    String response = null;
    List postParams = new ArrayList(1);
    VippieApplication.getSettings();
    postParams.add(new BasicNameValuePair("cc", countryCode));
    HttpClientHelper httpClient = new HttpClientHelper();
    try
    {
      response = httpClient.post(postParams, "https://api.callprovider.example//rates.ashx");
    } catch (Exception e)
    {
      Logger.warn("Error getting rates info ", e);
    }
    return response;
  }

  final void handleRatesResponse(String response)
  {
    Logger.debug("RatesActivity: ws response: " + response);
    RatesResult res = new RatesResult();
    if (response != null)
    {
      JSONObject returnJsonObject = null;
      try
      {
        returnJsonObject = new JSONObject(response);
        if (returnJsonObject.has("cr"))
        {
          JSONArray countryRates = returnJsonObject.getJSONArray("cr");

          for (int i = 0; i < countryRates.length(); i++)
          {
            JSONObject rateEntry = countryRates.getJSONObject(i);
            // Each entry becomes a RateEntry of its "d" text and its "r" value with a dollar sign;
            // for example {"d":"X","r":"0.05"} gives ("X", "$0.05").
            res.addCountryRate(new RateEntry(rateEntry.getString("d"), "$" + rateEntry.getString("r")));
          }
        }

        if (returnJsonObject.has("sr"))
        {
          JSONArray specialRates = returnJsonObject.getJSONArray("sr");

          for (int i = 0; i < specialRates.length(); i++)
          {
            JSONObject rateEntry = specialRates.getJSONObject(i);
            res.addSpecialRate(new RateEntry(rateEntry.getString("d"), "$" + rateEntry.getString("r")));
          }
        }

      } catch (JSONException e)
      {
        // Entries parsed before the failure stay in the result, which is still delivered.
        Logger.error("RatesActivity: error parsing json from response" + e);
      }
    } else
    {
      this.handler.post(new RatesErrorToast(this));
    }

    // Reached after success, bad JSON and failed requests alike.
    this.callback.onRatesReady(res);
  }
}
