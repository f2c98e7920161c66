/*
 * Callback that receives each Location forwarded by the geolocation receiver.
 */
package com.dalromex.dbtel.features.geolocation;

import android.location.Location;

public interface LocationListener
{
	void onLocationReceived(Location location);
}
