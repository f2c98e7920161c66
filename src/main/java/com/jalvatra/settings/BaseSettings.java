/*
 * Two boolean settings that callers can read without knowing the concrete configuration type.
 */
package com.jalvatra.settings;

/**
 * The settings every account configuration offers, read by screens that need no more than these.
 */
public interface BaseSettings {

	boolean isKeepAlive();

	boolean isPublished();
}
