/*
 * Renders a video attachment row, downloads it on request and plays it in an external viewer.
 * Binding sets the video background. If the file exists, the row goes to bindPlayable and a
 * thumbnail is shown, made first on a worker thread when missing. A missing file on a non-new
 * message goes to bindDownloadable. A finished VideoDownloadTask refreshes the adapter, which
 * rebinds the row and reaches the thumbnail path.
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
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.io.File;

/**
 * Provides video message item.
 */
public class VideoMessage extends AttachmentItem {
    protected VideoMessage(Message2 m, MessageListParams params) {
    	super(m, params);
    }

    @Override
    public void configureLayout(MessageViewHolder vh) {
    	vh.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vh.text.setVisibility(View.GONE);
        vh.attachmentContainer.setVisibility(View.VISIBLE);
        vh.attachmentImage.setImageResource(R.drawable.background_attachments);
        vh.attachmentDownload.setVisibility(View.GONE);
        vh.attachmentView.setVisibility(View.GONE);
        vh.messageContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void saveAttachment() {
		// Parameters match what VideoDownloadTask.downloadVideo reads: id, flag, file name.
		new VideoDownloadTask(this).execute(String.valueOf(this.attachmentId), attachment.getFlag(), fileName);
    }

	@Override
	public void bindView(MessageViewHolder holder) {
	    loadVideo(holder);
	}

    @Override
    public void openAttachment() {
    	launchVideoPlayer();
    }

    @Override
    public int getOffset() {
        return 0;
    }


    private void launchVideoPlayer() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file:///sdcard/DbTel/attachments/" + fileName);
        
        Logger.debug("MessagesList: open video" + uri);
        
        intent.setDataAndType(uri, "video/*");
        this.adapterParams.context.startActivity(intent);
    }

    private void loadVideo(MessageViewHolder holder) {
    	holder.state = 3;
    	holder.attachmentImage.setBackgroundResource(R.drawable.bck_video);
    	holder.attachmentImage.setImageResource(android.R.color.transparent);
    	File videoFile = new File("/sdcard/DbTel/attachments/", fileName);
    	if (videoFile.exists()) {
        	this.bindPlayable(holder);
            loadThumbnail(holder, videoFile);
        } else if (!isNew()) {
            bindDownloadable(holder);
        }
    }

	private void loadThumbnail(MessageViewHolder holder, File videoFile) {
	    File thumbFile = getThumbnailFile(videoFile);
	    Logger.debug("MessagesListAdapter: video thumb file: "+thumbFile);
	    
	    if (thumbFile.exists()) {
	        showThumbnail(holder, thumbFile);
	    } else {
	        createThumbnail(holder, videoFile, thumbFile);
	    }
	}

	/**
	 * Package-visible so that ThumbnailPoster can call it once the thumbnail file is written. The
	 * row position is passed to the listener.
	 */
	final void showThumbnail(MessageViewHolder holder, File thumbFile) {
    	String thumbUrl = "file://" + thumbFile.getAbsolutePath();
        imageLoader.displayImage(thumbUrl, holder.attachmentImage, 
        		defaultOptions, 
        		new ThumbnailLoadingListener(this, holder.position, holder));
	}

	private void createThumbnail(MessageViewHolder holder, File videoFile, File thumbFile) {
		Attachment attachment = Attachment.parse(getBody());		
		Integer attachmentState = VippieApplication.getSipManager().getAttachmentUtils().getAttachmentState(AttachmentUtils.getId(attachment));
		Logger.debug("MessagesListAdapter: getThumbForVideoFile: "+attachmentState );
		
		// A thumbnail is generated only when the utilities report the attachment as done or
		// queued; otherwise the row keeps the plain video background.
		if (attachmentState == AttachmentUtils.STATE_DONE || attachmentState == AttachmentUtils.STATE_QUEUED) {
		    new Thread(new ThumbnailCreator(this, videoFile, thumbFile, holder)).start();
		}
	}

	private File getThumbnailFile(File videoFile) {
	    File parentFile = videoFile.getParentFile();
	    String videoName = videoFile.getName();
	
	    // The extension is stripped only when the dot is past the first character. For example,
	    // clip.mp4 gives _thumbclip in the same folder, while .mp4 keeps its whole name and gives
	    // _thumb.mp4.
	    int index = videoName.lastIndexOf(".");
	    if (index > 0) {
	        videoName = videoName.substring(0, index);
	    }
	
	    File thumbFile = new File(parentFile + File.separator + "_thumb" + videoName);
		return thumbFile;
	}
}
