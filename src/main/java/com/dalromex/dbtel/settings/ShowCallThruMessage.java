/*
 * Runnable that sends message code 1 to the settings activity's handler.
 */
package com.dalromex.dbtel.settings;

class ShowCallThruMessage implements Runnable {

	final SettingsActivity activity;
	ShowCallThruMessage(SettingsActivity act) {
		activity = act;
	}

	public void run() {
		activity.handler.sendEmptyMessage(1);
	}

}
