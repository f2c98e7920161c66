/*
 * Spinner adapter for rate countries that shows each item's trimmed label with its flag, and can
 * take items from a RateItem list instead of the inherited country list.
 */
package com.dalromex.dbtel.features.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.CountrySpinnerAdapter;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

public class RateSpinnerAdapter extends CountrySpinnerAdapter {

	public RateSpinnerAdapter(Context context) {
		super(context);
	}

	ArrayList rates;

	@Override
	protected View getClosedView(int position, View convertView, ViewGroup parent) {

		View v;
		// A recycled view is reused as is; otherwise the recharge item layout is inflated without
		// a parent.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.registration_spinner_item_recharge,
					null);

		} else
			v = convertView;

		// The item is cast to String, so getItem must return a string label here.
		String country = (String) getItem(position);

		TextView tv = (TextView) v.findViewById(R.id.label);
		tv.setText(trimCountryName(country));
		bindFlag(v, country);
		Logger.e("Rate Spinner: " + tv.getText());

		return v;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty rates list falls back to the inherited items.
		if (rates != null && rates.size() > 0) {
			return ((RateItem) rates.get(position)).label;
		} else {
			return super.getItem(position);
		}
	}

	@Override
	public int getCount() {
		// Unlike getItem, an empty but non-null list gives a count of 0 here.
		if (rates != null) {
			return rates.size();
		} else {
			return super.getCount();
		}
	}

}
