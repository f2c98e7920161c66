/*
 * Marker interface with no methods, implemented by the timestamp formatter.
 */
package com.jalvatra.log;

public interface LogSink {

}
