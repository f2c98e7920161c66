/*
 * Background task that prepares an audio recording for sending. Off the UI thread it builds an
 * attachment message from tag[0], the file path, and tag[1], and caches the file as audio/mpeg.
 * Back on the UI thread it either sends the attachment or shows an error and reports the message
 * as not sent. The result array holds the cached path, the confirmation id and the message tag, in
 * that order.
 */
package com.dalromex.dbtel.messages;

import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

class AudioAttachmentTask extends AsyncTask<String, Void, String[]> {

    final MessagesActivity activity;

    AudioAttachmentTask(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String[] doInBackground(String... params) {
        return uploadAudio(params);
    }

    @Override
    protected void onPostExecute(String[] params) {
        this.handleAudioResult(params);
    }

    protected String[] uploadAudio(String... tag) {

        // The timestamp inside the file path becomes part of the attachment body; if
        // extractTimestamp returns a non-numeric string, parseLong throws on the background
        // thread.
        long timestamp = Long.parseLong(AttachmentUtils.extractTimestamp(tag[0]));
        // Kind 2 with the .3gp suffix marks audio; the image task uses kind 0 and the video task
        // uses kind 1.
        String attachmentPath = AttachmentUtils.buildAttachmentBody(timestamp, 2, ".3gp");
        Message2 message = MessageFactory.createAttachmentMessage(this.activity.displayAddress, attachmentPath, tag[1], 0, false, Message2.generateId());
        String path = VippieApplication.getSipManager().getAttachmentUtils().cacheAttachment(tag[0], tag[1], "audio/mpeg");

        return new String[]{path, message.getConfirmationId(), message.getTag()};
    }

    protected void handleAudioResult(String[] result) {
        super.onPostExecute(null);
        // A cached path of at most three characters counts as failure, and that short value is
        // what showAttachmentError receives.
        if (result[0].length() > 3) {
            // attachment was successfully sent
            Logger.info("Messages activity: sending sms with audio attachment");
            this.activity.sendAttachmentMessage(result[0], result[1], 2, ".3gp", result[2]);
        } else {
            // attachment wasn't sent - display error message and save the draft
            this.activity.showAttachmentError(result[0]);
            // Reports this confirmation id as not sent, with an empty recipient.
            VippieApplication.getMessagesCache().confirmSent("", result[1], false);
        }
    }
}
