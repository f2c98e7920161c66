/*
 * Loads one text resource on a background thread and hands the result to the provider's listener
 * on that thread, so the listener must be set before the fetch starts.
 */
package com.dalromex.dbtel.features.resource;

class ResourceFetchThread extends Thread
{
  final ResourceProvider provider;
  final String key;
  final String language;

  ResourceFetchThread(ResourceProvider provider, String key, String language)
  {
    this.provider = provider;
    this.key = key;
    this.language = language;
  }

  public void run()
  {
    String resValue = this.provider.requestResource(this.key, this.language);
    this.provider.listener.onResourceLoaded(resValue);
  }
}
