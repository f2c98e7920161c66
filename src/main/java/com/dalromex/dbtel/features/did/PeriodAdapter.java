/*
 * Spinner adapter over the offers of one country, taken from the inherited country map once
 * flagPath picks a code. Each item shows as numberDigits, " month/", then the price prefixed with
 * "$".
 */
package com.dalromex.dbtel.features.did;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceSource;

import java.util.TreeMap;

public class PeriodAdapter extends CountrySpinnerAdapter{
	private DidOffer[] offers;
	private String countryCode = "-1";
	private BalanceSource balance;
	public PeriodAdapter(Context context, TreeMap countries) {
		super(context, countries);
		balance = VippieApplication.getFeatures().getBalance();
	}
	
	/**
	 * Until this runs, or when the code is not in the map, offers is null and getCount reports
	 * zero items.
	 */
	public void flagPath(String countryCode) {
		this.countryCode = countryCode;
		this.offers = (DidOffer[]) countries.get(countryCode);
	}

	@Override
	public Object getItem(int position) {
		return offers[position];
	}

	@Override
	public int getCount() {
		return offers == null ? 0: offers.length;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Same text as the closed view, but inflated from the dropdown layout. Example:
		// numberDigits 3 and price 10 give "3 month/$10".
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.did_spiner_droped, null);
		}
		DidOffer offer = (DidOffer) getItem(position);
		String text = "";
		if(offer != null) {
			text = offer.numberDigits + " month/" + "$"+offer.price;;
		}
		TextView textView = (TextView) convertView.findViewById(R.id.did_spiner_text);
		textView.setText(text);
		return convertView;
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.did_spiner_closed, null);
		}
		DidOffer offer = (DidOffer) getItem(position);
		String text = "";
		if(offer != null) {
			text = offer.numberDigits + " month/" + "$"+offer.price;;
		}
		TextView textView = (TextView) convertView.findViewById(R.id.did_spiner_text);
		textView.setText(text);
		return convertView;
	}
}
