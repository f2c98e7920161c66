/*
 * Supplies geocoder results to a search dropdown: setAddresses swaps in the list, getCount reports
 * its size, and each row shows a label built from an address's first three lines. getAddress hands
 * back the raw Address so a chosen row can be turned into coordinates.
 */
package com.dalromex.dbtel.features.geolocation;

import android.content.Context;
import android.location.Address;
import android.widget.ArrayAdapter;

import java.util.List;

public class AddressAdapter extends ArrayAdapter {

	final MapActivity activity;

	public AddressAdapter(MapActivity activity, Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.activity = activity;
	}
	
	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}
	
	public int getCount() {
		// A null list, the state before any search result arrives, counts as zero rows.
		return addresses == null ? 0 : addresses.size();
	}

	public Address getAddress(int i) {
		return (Address)addresses.get(i);
	}
	
	/**
	 * Rows are these joined labels rather than Address objects, so the dropdown displays and
	 * writes back the label text.
	 */
	public Object getItem(int i) {
		return getAddressLabel(i);
	}
	
	public String getAddressLabel(int i) {
		return ((Address)addresses.get(i)).getAddressLine(0) + ", " + ((Address)addresses.get(i)).getAddressLine(1) + ", " + ((Address)addresses.get(i)).getAddressLine(2);
	}

	private List addresses;
}
