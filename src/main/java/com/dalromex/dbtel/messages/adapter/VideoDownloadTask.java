/*
 * Downloads a video attachment in the background, then refreshes the message list if the file now
 * exists in the attachments folder.
 */
package com.dalromex.dbtel.messages.adapter;

import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;

import java.io.File;

class VideoDownloadTask extends AsyncTask<String, Object, String> {
	final VideoMessage videoMessage;

	VideoDownloadTask(VideoMessage videoMessage) {
		this.videoMessage = videoMessage;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.downloadVideo(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onVideoDownloaded(result);
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Parameters by position: 0 is the attachment id, 1 the flag, 2 the file name. The file name
	 * is returned whatever downloadVideo did, so onVideoDownloaded judges success by checking the
	 * file on disk.
	 */
	protected String downloadVideo(String... params) {
		VippieApplication.getSipManager().getAttachmentUtils().downloadVideo(VippieApplication.getSettings().getHost(), Long.parseLong(params[0]), params[1]);
		return params[2];
	}

	protected void onVideoDownloaded(String filePath) {
	    super.onPostExecute(null);
	    File videoFile = new File("/sdcard/DbTel/attachments/", filePath);
	    if (videoFile.exists()) {
	        this.videoMessage.adapterParams.adapter.notifyDataSetChanged();
	    }
	}
}
