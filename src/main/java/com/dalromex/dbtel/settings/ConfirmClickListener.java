/*
 * Dialog button listener that hands the confirmation to the settings activity's handler as message
 * code 0.
 */
package com.dalromex.dbtel.settings;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    ConfirmClickListener(SettingsActivity act) {
        activity = act;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
    	activity.handler.sendEmptyMessage(0);
    }
}
