/*
 * Feeds a list view with RateEntry rows, each showing a country and its rate, taken from the list
 * given to setRates.
 */
package com.dalromex.dbtel.features.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalromex.dbtel.R;

import java.util.ArrayList;

public class RatesAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private ArrayList rates;

  public RatesAdapter(Context paramContext)
  {
    this.inflater = LayoutInflater.from(paramContext);
  }

  public int getCount()
  {
    // Before setRates is called the list counts as empty, not as an error.
    if (this.rates != null)
      return this.rates.size();
    return 0;
  }

  public Object getItem(int paramInt)
  {
    return this.rates.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    // Every row reports id 0.
    return 0L;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // The passed-in view is not reused; a new row is inflated on each call.
    View localView = this.inflater.inflate(R.layout.rates_list_row, null);
    ((TextView)localView.findViewById(R.id.rate_row_country)).setText(((RateEntry)this.rates.get(paramInt)).getCountry());
    ((TextView)localView.findViewById(R.id.rate_row_rate)).setText(((RateEntry)this.rates.get(paramInt)).getRate());
    return localView;
  }

  public void setRates(ArrayList paramArrayList)
  {
    this.rates = paramArrayList;
  }
}
