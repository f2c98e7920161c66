/*
 * Looks up a typed place name off the UI thread and shows the matches in the activity's search
 * dropdown. doInBackground runs geocode with the search text. onPostExecute then runs on the UI
 * thread and either shows a toast that nothing was found or loads the adapter and opens or closes
 * the list.
 */
package com.dalromex.dbtel.features.geolocation;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalromex.dbtel.R;

import java.io.IOException;
import java.util.List;

class GeocodeTask extends AsyncTask {
	final MapActivity activity;
	
	GeocodeTask(MapActivity activity) {
		this.activity = activity;
	}
	
	protected Object doInBackground(Object[] params) {
		return this.geocode((String[])params);
	}
	
	protected void onPostExecute(Object result) {
		showResults((List)result);
	}

	protected List geocode(String... params) {
		// params[0] is the location name to search for
		List foundAddresses = null;
		Geocoder geocoder = new Geocoder(activity.getBaseContext());
		
		try{
			// Asks for at most 3 matches. An IOException leaves the result null, and showResults
			// treats that the same as no match.
			foundAddresses = geocoder.getFromLocationName(params[0], 3);
		} catch (IOException e){
			e.printStackTrace();
		}
		
		return foundAddresses;
	}
	
	protected void showResults(List result) {
		if(result == null || result.size() == 0) {
			Toast.makeText(activity.getBaseContext(), R.string.map_search_msg_no_location_found, Toast.LENGTH_SHORT).show();
		} else {
			activity.searchAdapter.setAddresses(result);
			// After a result has been picked (locating is true), new matches still load into the
			// adapter but the dropdown stays closed.
			if(activity.locating)
				activity.searchText.dismissDropDown();
			else
				activity.searchText.showDropDown();
		}
	}
}
