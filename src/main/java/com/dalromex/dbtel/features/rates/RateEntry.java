/*
 * Immutable pair of destination name and displayed rate; both strings are stored as given and
 * never parsed.
 */
package com.dalromex.dbtel.features.rates;

/**
 * One row of the rates table: the destination name and its rate as shown (e.g. "$0.02").
 */
public class RateEntry
{
  private final String country;
  private final String rate;

  public RateEntry(String country, String rate)
  {
    this.country = country;
    this.rate = rate;
  }

  public String getCountry()
  {
    return country;
  }

  public String getRate()
  {
    return rate;
  }
}
