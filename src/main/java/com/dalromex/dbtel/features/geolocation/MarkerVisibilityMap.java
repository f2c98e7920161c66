/*
 * Maps markers to selection flags and keeps the go button enabled while entries exist. Every put
 * enables it, and a remove that empties the map disables it.
 */
package com.dalromex.dbtel.features.geolocation;

import java.util.HashMap;

class MarkerVisibilityMap extends HashMap{
	final MapActivity activity;
	
	MarkerVisibilityMap(MapActivity activity) {
		this.activity = activity;
	}

	public Object put(Object k, Object v) {
		Object res = super.put(k,  v);
		if(!activity.goButton.isEnabled()) activity.goButton.setEnabled(true);
		return res;
	}
	
	public Object remove(Object k) {
		Object res = super.remove(k);
		if(this.size() <= 0) activity.goButton.setEnabled(false);
		return res;
	}
}
