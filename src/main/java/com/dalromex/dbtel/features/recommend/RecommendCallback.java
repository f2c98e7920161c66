/*
 * Receives recommendation outcomes: a confirmed set value, a fetched recommendation pair, or an
 * error carrying the raw reply.
 */
package com.dalromex.dbtel.features.recommend;

public abstract interface RecommendCallback
{
  public abstract void onValueSet(String valueOfPassedParam);

  public abstract void onRecommendation(String paramString1, String paramString2);

  public abstract void onError(String paramString);
}
