/*
 * Collects parsed rates in two lists, country rates and special rates, each in the order added;
 * the getters return the lists themselves.
 */
package com.dalromex.dbtel.features.rates;

import java.util.ArrayList;

public class RatesResult
{
  ArrayList countryRates = new ArrayList();
  ArrayList specialRates = new ArrayList();

  public void addCountryRate(RateEntry paramRateEntry)
  {
    countryRates.add(paramRateEntry);
  }

  public void addSpecialRate(RateEntry paramRateEntry)
  {
    specialRates.add(paramRateEntry);
  }

  public ArrayList getCountryRates()
  {
    return countryRates;
  }

  public ArrayList getSpecialRates()
  {
    return specialRates;
  }
}
