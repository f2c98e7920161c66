/*
 * Sends one recommendation set request off the calling thread, then passes the reply and the
 * submitted value to the provider, which maps the reply to a callback.
 */
package com.dalromex.dbtel.features.recommend;

import java.util.ArrayList;

class RecommendationSetThread extends Thread
{
  final RecommendationProvider provider;
  final ArrayList values;
  final String value;

  RecommendationSetThread(RecommendationProvider provider, ArrayList values, String value)
  {
    this.provider = provider;
    this.values = values;
    this.value = value;
  }

  public void run()
  {
    String response = provider.postRecommendationRequest(this.values);
    provider.handleSetResponse(response, this.value);
  }
}
