package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stands in for Google Maps' Projection (Google Play services, not served by a Maven repository):
 * converts between points on the map view and places, by the Web Mercator projection the map
 * uses, with the camera target at the middle of the view and 256 px tiles.
 */
public final class Projection {

	/**
	 * Tilt and bearing play no part, as this camera has neither, and there is no getVisibleRegion,
	 * which the real Projection offers.
	 */
	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double worldSize;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
	}

	public Point toScreenLocation(LatLng location) {
		double[] world = toWorld(location);
		double[] center = toWorld(camera.target);
		double dx = world[0] - center[0];
		// The shorter way around the world, for points across the date line.
		if (dx > worldSize / 2) {
			dx -= worldSize;
		} else if (dx < -worldSize / 2) {
			dx += worldSize;
		}
		return new Point((int) Math.round(width / 2.0 + dx),
				(int) Math.round(height / 2.0 + world[1] - center[1]));
	}

	public LatLng fromScreenLocation(Point point) {
		double[] center = toWorld(camera.target);
		double x = center[0] + point.x - width / 2.0;
		double y = center[1] + point.y - height / 2.0;
		double longitude = x / worldSize * 360.0 - 180.0;
		double n = Math.PI * (1.0 - 2.0 * y / worldSize);
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	private double[] toWorld(LatLng location) {
		// Web Mercator stops short of the poles.
		double latitude = Math.max(-85.05112878, Math.min(85.05112878, location.latitude));
		double sin = Math.sin(Math.toRadians(latitude));
		double x = (location.longitude + 180.0) / 360.0 * worldSize;
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
		return new double[] { x, y };
	}
}
