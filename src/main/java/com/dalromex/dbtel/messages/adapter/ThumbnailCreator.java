/*
 * Builds a JPEG thumbnail, at quality 90, for a video file on its own thread. It then posts a
 * ThumbnailPoster to the list's handler so the thumbnail is shown from there.
 */
package com.dalromex.dbtel.messages.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

class ThumbnailCreator implements Runnable {
	final VideoMessage videoMessage;
	final File videoFile;
	final File thumbFile;
	final MessageViewHolder holder;

	ThumbnailCreator(VideoMessage videoMessage, 
			File videoFile,
			File thumbFile, 
			MessageViewHolder holder) {
		this.videoMessage = videoMessage;
		this.videoFile = videoFile;
		this.thumbFile = thumbFile;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		Logger.debug("MessagesListAdapter: obtain bitmap for video thumb");
		
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
		    videoFile.getPath(), Thumbnails.MINI_KIND);
		
		// If createVideoThumbnail returns null, compress throws a NullPointerException that this
		// catch absorbs. The poster below is posted in every case.
		try {
		    FileOutputStream out = new FileOutputStream(thumbFile);
		    thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
		    out.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		videoMessage.adapterParams.handler.post(new ThumbnailPoster(this));
	}
}
