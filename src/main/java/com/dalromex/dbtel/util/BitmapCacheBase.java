/*
 * Marker interface with no members; BitmapCache implements it.
 */
package com.dalromex.dbtel.util;

public interface BitmapCacheBase {
}
