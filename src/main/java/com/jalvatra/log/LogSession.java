/*
 * Marker interface with no methods, passed along with each batch to identify its source.
 */
package com.jalvatra.log;

public interface LogSession {

}
