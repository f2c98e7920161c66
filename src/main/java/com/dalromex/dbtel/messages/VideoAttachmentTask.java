/*
 * Background task that copies a chosen video into the attachments folder under a generated .mp4
 * name, builds an attachment message from the copy and caches it as video/mp4. Back on the UI
 * thread it sends the attachment or reports failure. The result holds the cached path, the
 * confirmation id and the tag, or the single value "-1" when the copy fails.
 */
package com.dalromex.dbtel.messages;

import android.net.Uri;
import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.io.File;

class VideoAttachmentTask extends AsyncTask<String, Void, String[]> {

    final MessagesActivity activity;

    VideoAttachmentTask(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String[] doInBackground(String... params) {
        return uploadVideo(params);
    }

    @Override
    protected void onPostExecute(String[] params) {
        this.handleVideoResult(params);
    }

    protected String[] uploadVideo(String... tag) {

        String fileName = AttachmentUtils.generateFileName() + ".mp4";
        Uri toUri = Uri.fromFile(new File("/sdcard/DbTel/attachments/", fileName));
        // Every later step works on the copy, not on the source path in tag[0].
        boolean fileCopied = AttachmentUtils.copyFile(tag[0], toUri.getPath());

        if (fileCopied) {
            // The timestamp is taken from the copy's path, which means from the generated file
            // name.
            long timestamp = Long.parseLong(AttachmentUtils.extractTimestamp(toUri.getPath()));
            String attachmentPath = AttachmentUtils.buildAttachmentBody(timestamp, 1, ".mp4");
            Message2 message = MessageFactory.createAttachmentMessage(activity.displayAddress, attachmentPath, tag[1], 0, false, Message2.generateId());
            String path = VippieApplication.getSipManager().getAttachmentUtils().cacheAttachment(toUri.getPath(), tag[1], "video/mp4");
            return new String[]{path, message.getConfirmationId(), message.getTag()};
        }
        // This one-element result has no confirmation id, which is why the branch below skips
        // result[1] for "-1".
        return new String[]{"-1"};
    }

    protected void handleVideoResult(String[] result) {
        super.onPostExecute(null);
        // "-1" has length 2, so it fails this test and also the not-sent report, since it carries
        // no id. Unlike the audio and image tasks, showAttachmentError runs here on success as
        // well, receiving the cached path after the send.
        if (result[0].length() > 3) {
            // attachment was successfully sent
            Logger.info("Messages activity: sending sms with video attachment");
            activity.sendAttachmentMessage(result[0], result[1], 1, ".mp4", result[2]);
        } else if (!result[0].equals("-1")) {
            // attachment wasn't sent - save the draft
            VippieApplication.getMessagesCache().confirmSent("", result[1], false);
        }

        // display error message anyway
        activity.showAttachmentError(result[0]);
    }
}
