/*
 * Click handler for the gallery attachment choice: it logs the choice, opens the gallery through
 * the activity, then closes the attachment popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class GalleryClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    GalleryClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info("Attachment: gallery");
        this.activity.openGallery();
        this.activity.dismissAttachmentPopup();
    }
}
