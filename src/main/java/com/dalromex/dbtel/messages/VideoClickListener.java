/*
 * Click handler for the video attachment choice: it logs the choice, opens video capture through
 * the activity, then closes the attachment popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class VideoClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    VideoClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info("Attachment: video");
        this.activity.openVideoCapture();
        this.activity.dismissAttachmentPopup();
    }
}
