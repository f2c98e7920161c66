/*
 * Loads a text resource by key in a given language: fetchResource starts a ResourceFetchThread,
 * which calls requestResource and passes its string to the listener. The key is posted as form
 * data and the language is sent as the Accept-Language header.
 */
package com.dalromex.dbtel.features.resource;

import java.util.ArrayList;
import java.util.List;

import com.dalromex.dbtel.network.HttpRequestSender;
import com.dalromex.dbtel.network.RequestHeader;
import com.jalvatra.util.Logger;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceProvider
{
  protected ResourceCallback listener;

  public void setListener(ResourceCallback listener)
  {
    this.listener = listener;
  }

  public boolean fetchResource(String key, String language)
  {
    new ResourceFetchThread(this, key, language).start();
    // Returns true at once; the outcome arrives later through the listener.
    return true;
  }

  final String requestResource(String key, String language)
  {
    Logger.info("Resource geter: get res for: " + key + " language: " + language);
    String responseString = "";
    List postReq = new ArrayList(1);
    postReq.add(new BasicNameValuePair("k", key));
    HttpRequestSender sender = new HttpRequestSender();

    if (postReq != null)
    {
      try
      {
        ArrayList headers = new ArrayList(1);
        headers.add(new RequestHeader("Accept-Language", language));
        responseString = sender.postWithHeaders(postReq, "https://api.callprovider.example//res.ashx", headers);
        Logger.debug("response: " + responseString);
      } catch (Exception ex) {
        Logger.debug(ex);
        // A failed request yields the empty string.
        return responseString;
      }
    }

    // A reply of three characters or fewer yields the empty string, while a longer JSON reply
    // yields its "t" field, so {"t":"Hello"} gives "Hello".
    if (responseString.length() > 3)
    {
      try
      {
        JSONObject returnJsonObject = new JSONObject(responseString);
        return returnJsonObject.getString("t");
      } catch (JSONException e) {
        Logger.warn("Problem parsing resource response: ", e);
      }
    }
    else
    {
      return "";
    }
    // an unparsable response is passed on as received
    return responseString;
  }
}
