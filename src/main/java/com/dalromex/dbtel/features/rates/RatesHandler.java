/*
 * A plain Handler that keeps its fetcher and adds no message handling.
 */
package com.dalromex.dbtel.features.rates;

import android.os.Handler;

class RatesHandler extends Handler
{
  final RatesFetcher fetcher;

  RatesHandler(RatesFetcher fetcher)
  {
    this.fetcher = fetcher;
  }
}
