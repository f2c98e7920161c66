/*
 * Dialog button listener that broadcasts the C2DM logout intent to the system when its button is
 * clicked.
 */
package com.dalromex.dbtel.settings;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    LogoutClickListener(SettingsActivity act) {
        activity = act;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
    	//send to system
    	Intent intent = new Intent("com.google.android.c2dm.intent.LOGOUT");
    	activity.sendBroadcast(intent);
    }
}
