/*
 * Receives the text loaded by ResourceProvider, on the fetch thread.
 */
package com.dalromex.dbtel.features.resource;

public abstract interface ResourceCallback
{
  public abstract void onResourceLoaded(String paramString);
}
