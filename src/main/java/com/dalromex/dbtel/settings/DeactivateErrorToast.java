/*
 * Runnable posted to the settings activity's handler that shows a long toast saying deactivation
 * failed.
 */
package com.dalromex.dbtel.settings;

import android.widget.Toast;

class DeactivateErrorToast implements Runnable {
	
	final DeactivateResponseHandler parent;
	
	DeactivateErrorToast(DeactivateResponseHandler c) {
		parent = c;
	}
	public void run() {
		Toast.makeText(parent.activity.context, parent.activity.getText(com.dalromex.dbtel.R.string.error_deactivating), Toast.LENGTH_LONG).show();
	}
}
