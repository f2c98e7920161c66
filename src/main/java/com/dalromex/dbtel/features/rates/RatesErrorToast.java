/*
 * Shows a toast about a failed internet connection in the fetcher's context; RatesFetcher posts it
 * to its handler when no response arrives.
 */
package com.dalromex.dbtel.features.rates;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class RatesErrorToast
  implements Runnable
{
  final RatesFetcher fetcher;

  RatesErrorToast(RatesFetcher fetcher)
  {
    this.fetcher = fetcher;
  }

  public void run()
  {
    Toast.makeText(this.fetcher.context, this.fetcher.context.getText(R.string.registration_problem_with_internet_connection), 1).show();
  }
}
