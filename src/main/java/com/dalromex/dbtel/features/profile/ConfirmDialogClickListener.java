/*
 * Handles the photo source choice: item 0 starts camera capture, and any other value, including
 * the negative button codes, starts the gallery pick.
 */
package com.dalromex.dbtel.features.profile;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final MyProfileActivity activity;

    ConfirmDialogClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.startCameraCapture();
        } else {
            activity.startGalleryPick();
        }
    }
}
