/*
 * Formats and parses dates with a SimpleDateFormat taken from a per-thread cache keyed by pattern,
 * so that threads never share one instance. Each call looks the format up again and creates it on
 * first use in that thread. All DateFormatter objects with the same pattern on one thread share
 * that single instance.
 */
package com.dalromex.dbtel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Simple wrapper providing thread local SimpleDateFormat cache for given pattern.
 * 
 */
public class DateFormatter {

	private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMAT_CACHE = new FormatCacheThreadLocal();

	private final String pattern;

	private SimpleDateFormat getFormat(String pattern) {
		Map<String, SimpleDateFormat> cache = FORMAT_CACHE.get();
		SimpleDateFormat format = cache.get(pattern);
		if (format == null) {
			format = new SimpleDateFormat(pattern);
			cache.put(pattern, format);
		}
		return format;
	}

	public DateFormatter(String pattern) {
		this.pattern = pattern;
	}

	public String format2(Date date) {
		return this.getFormat(this.pattern).format(date);
	}

	public Date parse2(String date) throws ParseException {
		return this.getFormat(this.pattern).parse(date);
	}
	
	/**
	 * The time zone is set on the thread's shared cached instance. It therefore applies to other
	 * DateFormatters with the same pattern on this thread, and not to other threads.
	 */
	public void setTimeZone2(TimeZone utc) {
		this.getFormat(this.pattern).setTimeZone(utc);
	}
}
