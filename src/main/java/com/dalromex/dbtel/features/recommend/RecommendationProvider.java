/*
 * Sends recommendation data to a web endpoint and reports back through a RecommendCallback.
 * submitPhoneNumber validates its input and starts a RecommendationSetThread, whose short numeric
 * reply maps to onValueSet or onError. fetchRecommendations starts a RecommendationFetchThread,
 * whose JSON reply yields onRecommendation. Both threads use postRecommendationRequest and call
 * the listener on their own thread, so setListener must come first.
 */
package com.dalromex.dbtel.features.recommend;

import java.util.ArrayList;
import java.util.List;

import com.dalromex.dbtel.network.HttpRequestSender;
import com.jalvatra.util.Logger;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationProvider
{
  protected RecommendCallback listener;

  public void setListener(RecommendCallback listener)
  {
    this.listener = listener;
  }

  public void submitPhoneNumber(String pNo)
  {
    submitRecommendation("pn", pNo);
  }

  public void fetchRecommendations()
  {
    new RecommendationFetchThread(this).start();
  }

  protected void handleRecommendationResponse(String response)
  {
    // Replies of three characters or fewer, such as the empty string of a failed request, are
    // ignored without a callback.
    if (response.length() > 3)
      try
      {
        JSONObject returnJsonObject = new JSONObject(response);
        // The "t" field is passed as the first argument and "v" as the second.
        String num = returnJsonObject.getString("t");
        String type = returnJsonObject.getString("v");
        this.listener.onRecommendation(num, type);
      } catch (JSONException e) {
        Logger.warn("Problem parsing recomenderSet response: ", e);
      }
  }

  private void submitRecommendation(String type, String value)
  {
    // Invalid input is dropped silently, with no request and no callback.
    if (isValidInput(value, type))
    {
      ArrayList postParams = new ArrayList(2);
      postParams.add(new BasicNameValuePair("t", type));
      postParams.add(new BasicNameValuePair("v", value));
      new RecommendationSetThread(this, postParams, value).start();
    }
  }

  private boolean isValidInput(String textToVerify, String recommendationType)
  {
    if ("pn".equals(recommendationType))
    {
      int len = textToVerify.length();
      // Phone numbers need 7 to 15 characters inclusive; for example, 5 characters fail and 10
      // pass, and the characters themselves are not checked.
      if (len < 7 || len > 15)
      {
        return false;
      }
      return true;
    } else if ("un".equals(recommendationType)) {
      // Names need at least six characters, all ASCII letters.
      if (textToVerify.length() < 6)
      {
        return false;
      }

      if (!isAlphabetic(textToVerify))
      {
        return false;
      }
      return true;
    }

    // Any other type is rejected.
    return false;
  }

  public boolean isAlphabetic(String textToVerify)
  {
    // Matches one or more ASCII letters only, so an empty string, digits or spaces fail.
    return textToVerify.matches("^[a-zA-Z]+$");
  }

  final void handleSetResponse(String response, String valueOfPassedParam)
  {
    Logger.debug("RecomendationProvider set response: " + response);
    // A reply longer than three characters is parsed as JSON, and only a parse failure is logged.
    if (response.length() > 3)
      try
      {
        JSONObject returnJsonObject = new JSONObject(response);
      } catch (JSONException e) {
        Logger.warn("Problem parsing recomenderSet response: ", e);
      }
    else
      try
      {
        // A short non-numeric response, such as the empty one of a failed request, throws
        // NumberFormatException here, which is logged and passed to onError.
        dispatchSetResponse(response, valueOfPassedParam);
      } catch (Exception e) {
        Logger.warn("RecomendationProvider: recomender set, p[roblem parsing response", e);
        this.listener.onError(response);
      }
  }

  private void dispatchSetResponse(String response, String valueOfPassedParam)
  {
    // For example, "426" calls onValueSet with the submitted value, while "500" calls onError with
    // "500".
    switch (Integer.parseInt(response))
    {
    case 426:
      this.listener.onValueSet(valueOfPassedParam);
      break;
    default:
      this.listener.onError(response);
    }
  }

  String postRecommendationRequest(List postReq)
  {
    String responseString = "";
    // A null list returns the empty string without a request, and any exception from the post also
    // leaves the empty string.
    if (postReq != null)
    {
      HttpRequestSender sender = new HttpRequestSender();
      try
      {
        responseString = sender.post(postReq, "https://api.callprovider.example//reco.ashx");
        Logger.debug("response: " + responseString);
      } catch (Exception ex) {
        Logger.debug(ex);
      }
    }
    return responseString;
  }
}
