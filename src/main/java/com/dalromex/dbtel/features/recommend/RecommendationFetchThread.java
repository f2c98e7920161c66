/*
 * Fetches recommendations on a background thread: posts an empty parameter list and passes the
 * reply to the provider, whose listener is called on this thread.
 */
package com.dalromex.dbtel.features.recommend;

import java.util.ArrayList;

class RecommendationFetchThread extends Thread
{
  final RecommendationProvider provider;

  RecommendationFetchThread(RecommendationProvider provider)
  {
    this.provider = provider;
  }

  public void run()
  {
    ArrayList postReq = new ArrayList();
    String response = provider.postRecommendationRequest(postReq);
    this.provider.handleRecommendationResponse(response);
  }
}
