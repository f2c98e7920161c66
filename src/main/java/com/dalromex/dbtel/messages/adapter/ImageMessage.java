/*
 * Renders an image attachment row and opens the image in ImageViewer on request. bindView asks the
 * attachment utilities for the attachment state. When the state is done or queued, an existing
 * file in the attachments folder is loaded into the holder; otherwise a non-new message starts an
 * ImageDownloadTask. That task's adapter refresh makes bindView run again and find the file.
 */
package com.dalromex.dbtel.messages.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.attachment.ImageViewer;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.io.File;

/**
 * Provides show image item.
 */
public class ImageMessage extends AttachmentItem {
    protected ImageMessage(Message2 m, MessageListParams params) {
    	super(m, params);
    }

    @Override
    public void configureLayout(MessageViewHolder holder) {
        holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.text.setVisibility(View.GONE);
        holder.attachmentContainer.setVisibility(View.VISIBLE);
        holder.attachmentImage.setImageResource(R.drawable.background_attachments);
        holder.attachmentDownload.setVisibility(View.GONE);
        holder.attachmentView.setVisibility(View.GONE);
        holder.messageContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

	@Override
	public void saveAttachment() {
		// Same parameter order that ImageDownloadTask.downloadFile reads: id, two zero integers,
		// file name, flag.
		new ImageDownloadTask(this).execute(String.valueOf(this.attachmentId), "0", "0", fileName, attachment.getFlag());
	}

	@Override
	public void bindView(MessageViewHolder holder) {
	    loadAttachment(holder);
	}

	@Override
	public void openAttachment() {
		openImage();
	}

	@Override
	public int getOffset() {
		return 0;
	}


	private void openImage(){
        // Without a file name there is nothing to open, so no viewer is started.
        if(StringUtils.isEmpty(fileName)) return;

        Uri path = Uri.parse("file:///sdcard/DbTel/attachments/" + fileName);

        Logger.debug("MessagesList: open image" + path);

        startImageViewer(path);
    }
    
    private void startImageViewer(Uri path) {
        Intent i = new Intent(adapterParams.context, ImageViewer.class);
        ImageViewer.putExtraUri(i, path.toString());
        adapterParams.context.startActivity(i);
    }

    private void loadAttachment(MessageViewHolder holder) {
        // updateAttachmentState may load the file or start a download. The existence check after
        // it calls bindPlayable only when the file is already on disk, so a pending download
        // leaves the row unbound until the adapter refresh.
        updateAttachmentState(holder);
        if (new File("/sdcard/DbTel/attachments/", fileName).exists()) {
            bindPlayable(holder);
        }
    }

    private void updateAttachmentState(MessageViewHolder holder) {
        String attachmentPath = isNew() ? "/sdcard/DbTel/attachments/" + fileName : "/sdcard/DbTel/attachments/" + fileName;
        File attachmentFile = new File(attachmentPath);
        Attachment attachment = Attachment.parse(getBody());
        Integer attachmentState = VippieApplication.getSipManager().getAttachmentUtils().getAttachmentState(AttachmentUtils.getId(attachment));
        // Any other state starts nothing, so the placeholder set in configureLayout stays.
        if (attachmentState == AttachmentUtils.STATE_DONE || attachmentState == AttachmentUtils.STATE_QUEUED) {
            if (attachmentFile.exists()) {
                loadFile(holder, attachmentFile);
            } else if (!isNew()) {
            	String id = String.valueOf(AttachmentUtils.getId(attachment));
            	String flag = AttachmentUtils.getFlag(attachment);
                new ImageDownloadTask(this).execute(id, "0", "0", fileName, flag);
            }
        }
    }
    

}
