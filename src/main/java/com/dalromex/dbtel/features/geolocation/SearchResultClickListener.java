/*
 * When a dropdown row is picked, stores its label as the selected title and animates the camera to
 * that address at zoom 15. A marker is added when the animation finishes. It then sets locating
 * and closes the list.
 */
package com.dalromex.dbtel.features.geolocation;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class SearchResultClickListener implements AdapterView.OnItemClickListener{
	final MapActivity activity;
	
	SearchResultClickListener(MapActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.hideKeyboard();
		Address address = activity.searchAdapter.getAddress(position);
		// The field's new text equals this label, so SearchTextWatcher skips geocoding it.
		activity.selectedTitle = activity.searchAdapter.getAddressLabel(position);
		LatLng loc = new LatLng(address.getLatitude(), address.getLongitude());
		CameraPosition pos = new CameraPosition.Builder().target(loc).zoom(15).build();
		activity.searchText.clearFocus();
		activity.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos), new SearchResultCameraCallback(this, loc));
		
		// Keeps any later geocode results for this search from reopening the dropdown.
		activity.locating = true;
		activity.searchText.dismissDropDown();
	}
}
