/*
 * Shows the AlertDialog given at construction each time the view is clicked, so one dialog
 * instance is reused across clicks.
 */
package com.dalromex.dbtel.features.profile;

import android.app.AlertDialog;
import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final AlertDialog dialog;

    ShowDialogClickListener(MyProfileActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.show();
    }
}
