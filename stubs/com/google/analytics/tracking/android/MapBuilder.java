/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices) MapBuilder, which is not served
 * by a Maven registry: builds the parameter map of a hit. Only the members the app calls are here.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createException(String description, Boolean fatal) {
		MapBuilder builder = new MapBuilder();
		// Keys are plain names here, not the library's Fields parameter names such as "&t".
		builder.map.put("hitType", "exception");
		builder.map.put("description", description);
		builder.map.put("fatal", fatal != null && fatal.booleanValue() ? "1" : "0");
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
