/*
 * The application class calls this from setForeground, passing the new value, only when that value
 * actually changes.
 */
package com.dalromex.dbtel;

/**
 * Told when a boolean state changes, e.g. the app moving between foreground and background.
 */
public interface OnBooleanChangeListener {

	void onChanged(boolean value);

}
