/*
 * Callback interface for being told that the call log has changed.
 */
package com.jalvatra.calllog;

public interface CallLogListener {

	void onChanged();

}
