/*
 * Debounces typing in the search field. When the text is longer than two characters and differs
 * from the selected title, any pending GEOCODE is replaced by one delayed 700 ms, so only the last
 * edit in a burst is geocoded. Shorter text, or the selected title, closes the dropdown and clears
 * the adapter.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.jalvatra.util.Logger;

class SearchTextWatcher implements TextWatcher{
	final MapActivity activity;
	
	SearchTextWatcher(MapActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable text) {
		Logger.debug("xxx afterTextChanged");
		// For example, "Par" (3 characters) schedules a lookup, while "Pa" closes the list.
		if (text.length() > 2 && !text.toString().equals(activity.selectedTitle)) {
			activity.handler.removeMessages(MapHandlerCallback.GEOCODE);
			Message m = activity.handler.obtainMessage(MapHandlerCallback.GEOCODE, text);
			activity.handler.sendMessageDelayed(m, 700);
			
			activity.locating = false;
		} else {
		  activity.searchText.dismissDropDown();
		  activity.searchAdapter.clear();
		} 
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) { }

	public void onTextChanged(CharSequence text, int start, int before, int count) { }
}
