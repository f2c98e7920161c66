/*
 * Shows a fixed long error toast. SearchResultCallback.onEmptyQuery posts it to the activity's UI
 * handler.
 */
package com.dalromex.dbtel.features.search;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
	final SearchResultCallback outer;
	ErrorToastRunnable(SearchResultCallback o) {
		this.outer = o;
	}
	@Override
	public void run() {
		Toast.makeText(outer.activity.activityContext, "Error occured", Toast.LENGTH_LONG).show();
	}
}
