/*
 * Dialog button listener that takes no action of its own when its button is clicked.
 */
package com.dalromex.dbtel.settings;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    DismissClickListener(SettingsActivity act) {
        activity = act;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
