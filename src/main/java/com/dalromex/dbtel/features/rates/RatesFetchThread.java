/*
 * Runs one rates request off the calling thread, then hands the response, null on failure, to the
 * fetcher for parsing and delivery.
 */
package com.dalromex.dbtel.features.rates;

class RatesFetchThread extends Thread
{
  final RatesFetcher fetcher;
  final String countryCode;

  RatesFetchThread(RatesFetcher fetcher, String countryCode)
  {
    this.fetcher = fetcher;
    this.countryCode = countryCode;
  }

  public void run()
  {
    String str = this.fetcher.requestRatesJson(this.countryCode);
    this.fetcher.handleRatesResponse(str);
  }
}
