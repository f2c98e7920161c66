/*
 * Holds one map marker as plain doubles and a title so it can travel in an Intent as Serializable.
 * It can be built from a LatLng, a live Marker or raw coordinates, and converted back into a
 * LatLng.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

public class GeoMarker implements Serializable
{
	private double longitude, latitude, altitude;
	private String title;
	
	public GeoMarker(LatLng position, String title)
	{
		this(position.longitude, position.latitude, title);
	}
	
	public GeoMarker(Marker on)
	{
		this(on.getPosition(), on.getTitle());
	}
	
	/**
	 * Longitude comes first here, so the LatLng constructor passes position.longitude before
	 * position.latitude.
	 */
	public GeoMarker(double longitude, double latitude, String title)
	{
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public double getAltitude() {
		return altitude;
	}

	public String getTitle() {
		return title;
	}
	
	public LatLng toLatLng()
	{
		// LatLng takes latitude first, the reverse of this class's raw constructor.
		return new LatLng(latitude, longitude);
	}
}
