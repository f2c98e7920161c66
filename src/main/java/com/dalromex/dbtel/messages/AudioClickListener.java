/*
 * Click handler for the audio attachment choice: it logs the choice, starts audio recording on the
 * activity, then closes the attachment popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

import com.jalvatra.util.Logger;

class AudioClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    AudioClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.info("Attachment: audio");
        this.activity.startAudioRecord();
        this.activity.dismissAttachmentPopup();
    }
}
