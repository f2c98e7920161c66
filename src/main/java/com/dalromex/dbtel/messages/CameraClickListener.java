/*
 * Click handler for the photo attachment choice: it logs the choice, opens the camera through the
 * activity, then closes the attachment popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class CameraClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    CameraClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info("Attachment: foto");
        this.activity.openCamera();
        this.activity.dismissAttachmentPopup();
    }
}
