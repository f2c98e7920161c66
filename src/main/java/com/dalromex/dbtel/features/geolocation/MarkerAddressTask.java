/*
 * Fills a marker's snippet with a nearby address. onPreExecute copies the marker position on the
 * UI thread, doInBackground asks the activity to turn it into an address, and onPostExecute sets
 * the snippet and refreshes the info window. setMarker must be called before execute.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

class MarkerAddressTask extends AsyncTask{
	Marker marker;
	LatLng position;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchAddress((Void[])params);
	}
	
	protected void onPostExecute(Object result) {
		applySnippet((String)result);
	}
	
	@Override
	protected void onPreExecute() {
		// Markers must be accessed on the UI thread, so the position is copied here and the
		// background step uses only this copy.
		position = marker.getPosition();
		super.onPreExecute();
	}

	protected String fetchAddress(Void... params) {
		return activity.getAddressFromLocation(position);
	}
	
	protected void applySnippet(String result) {
		super.onPostExecute(result);
		// An empty result clears the snippet rather than showing the "nearby" text with no address
		// after it.
		if(StringUtils.isEmpty(result)) {
			marker.setSnippet("");
		}else {
			marker.setSnippet(activity.getResources().getString(R.string.map_nearby) + " " + result);
		}
		activity.refreshInfoWindow(marker);
	}
	
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	
	final MapActivity activity;
	
	MarkerAddressTask(MapActivity activity) {
		this.activity = activity;
	}
}
