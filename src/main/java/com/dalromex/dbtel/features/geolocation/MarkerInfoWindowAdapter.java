/*
 * Uses one inflated map_marker layout as the entire info window for every marker, filling its
 * title and address views from the marker's title and snippet.
 */
package com.dalromex.dbtel.features.geolocation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;
import com.dalromex.dbtel.R;

class MarkerInfoWindowAdapter implements InfoWindowAdapter {
	final MapActivity activity;
	
	MarkerInfoWindowAdapter(MapActivity activity) {
		this.activity = activity;
		infoView = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.map_marker, null);
	}
	
	/**
	 * The maps library does not call this, because getInfoWindow returns a view.
	 */
	public View getInfoContents(Marker marker) { return null; } 
	
	public View getInfoWindow(Marker marker) {
		TextView title = (TextView)infoView.findViewById(R.id.map_title);
		TextView address = (TextView)infoView.findViewById(R.id.map_address);
		
		String sTitle = marker.getTitle();
		// Because the same view is reused, a null title or snippet leaves the previous marker's
		// text in place.
		if(sTitle != null) title.setText(sTitle);
		
		String sAddress = marker.getSnippet();
		if(sAddress != null) address.setText(sAddress);
		
		return infoView;
	}
	
	private final FrameLayout infoView; 
}
