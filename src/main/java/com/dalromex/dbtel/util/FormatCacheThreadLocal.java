/*
 * Gives each thread its own empty HashMap the first time DateFormatter reads the cache, so cached
 * formats stay per thread.
 */
package com.dalromex.dbtel.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

final class FormatCacheThreadLocal extends ThreadLocal<Map<String, SimpleDateFormat>> {

	public Map<String, SimpleDateFormat> initialValue() {
		return createMap();
	}

	public Map<String, SimpleDateFormat> createMap() {
		return new HashMap<String, SimpleDateFormat>();
	}
}
