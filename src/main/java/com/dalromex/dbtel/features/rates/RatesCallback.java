/*
 * Receives the rates parsed by RatesFetcher, on the fetch thread.
 */
package com.dalromex.dbtel.features.rates;

public abstract interface RatesCallback
{
  public abstract void onRatesReady(RatesResult paramRatesResult);
}
