/*
 * Spinner listener that stores the chosen position in the fragment's selectedIndex before calling
 * onCountrySelected, so getSelectedCountryCode already reads the new entry. When nothing is
 * selected, it resets the index to 0 without notifying the fragment.
 */
package com.dalromex.dbtel.registration;

import android.view.View;
import android.widget.AdapterView;

class CountrySelectListener implements AdapterView.OnItemSelectedListener {
	final RegistrationFragment fragment;

	CountrySelectListener(final RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedIndex = position;
		fragment.onCountrySelected(position, fragment.getSelectedCountryCode());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		fragment.selectedIndex = 0;
	}
}
