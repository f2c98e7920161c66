/*
 * Background task that prepares a picture for sending. Off the UI thread it builds an image
 * attachment message and caches the file as image/jpeg. Back on the UI thread it either sends the
 * attachment or shows an error and reports the message as not sent. The result array holds the
 * cached path, the confirmation id, the message tag and the value from FileUtils.getOrientation as
 * text.
 */
package com.dalromex.dbtel.messages;

import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.util.FileUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

class ImageAttachmentTask extends AsyncTask<String, Void, String[]> {

    final MessagesActivity activity;

    ImageAttachmentTask(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String[] doInBackground(String... params) {
        return uploadImage(params);
    }

    @Override
    protected void onPostExecute(String[] params) {
        this.handleImageResult(params);
    }

    protected String[] uploadImage(String... tag) {

        // The value from getOrientation is kept as sampleSize; it is written into the attachment
        // body and returned as result[3] for the send call.
        int sampleSize = FileUtils.getOrientation(tag[0]);

        long timestamp = Long.parseLong(AttachmentUtils.extractTimestamp(tag[0]));
        String attachmentPath = AttachmentUtils.buildAttachmentBody(timestamp, 0, ".jpg", sampleSize);
        Message2 message = MessageFactory.createAttachmentMessage(this.activity.displayAddress, attachmentPath, tag[1], 0, false, Message2.generateId());
        String path = VippieApplication.getSipManager().getAttachmentUtils().cacheAttachment(tag[0], tag[1], "image/jpeg");

        // All four values travel as strings because AsyncTask's result type here is String[].
        return new String[]{path, message.getConfirmationId(), message.getTag(), String.valueOf(sampleSize)};
    }

    protected void handleImageResult(String[] result) {
        super.onPostExecute(null);
        // A cached path of three characters or fewer counts as failure, the same test the audio
        // and video tasks use.
        if (result[0].length() > 3) {
            // attachment was successfully sent
            Logger.info("Messages activity: sending sms with image attachment");
            // result[3] is parsed back to an int, so a value such as "90" arrives as 90.
            this.activity.sendAttachmentMessageInternal(result[0], result[1], 0, ".jpg", result[2], Integer.valueOf(result[3]));
        } else {
            // attachment wasn't sent - display error message and save the draft
            this.activity.showAttachmentError(result[0]);
            // Reports this confirmation id as not sent, with an empty recipient.
            VippieApplication.getMessagesCache().confirmSent("", result[1], false);
        }
    }
}
