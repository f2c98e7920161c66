/*
 * Sends the current search text for geocoding right away and drops any delayed geocode the text
 * watcher queued.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.Message;
import android.view.View;

class SearchButtonListener implements View.OnClickListener{
	final MapActivity activity;
	
	SearchButtonListener(MapActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.handler.removeMessages(MapHandlerCallback.GEOCODE);
		Message m = activity.handler.obtainMessage(MapHandlerCallback.GEOCODE, activity.searchText.getText());
		activity.handler.sendMessageDelayed(m, 0);
		
		// Clears locating so that GeocodeTask opens the dropdown for these results.
		activity.locating = false;
	}
}
