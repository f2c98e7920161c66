/*
 * Downloads an image attachment on a background thread, then refreshes the owning message list on
 * the UI thread. doInBackground passes the string parameters to the attachment utilities'
 * downloadImage. onPostExecute checks that the named file is in the attachments folder, hands it
 * to MessagesListAdapter.scanMediaFile and notifies the ImageMessage's adapter.
 */
package com.dalromex.dbtel.messages.adapter;

import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.messages.widget.MessagesListAdapter;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.io.File;

class ImageDownloadTask extends AsyncTask<String, Object, String> {
	
	final ImageMessage imageMessage;

	ImageDownloadTask(ImageMessage imageMessage) {
		this.imageMessage = imageMessage;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.downloadFile(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showDownloadedImage(result);
	}
	
	/**
	 * Parameters by position: 0 is the attachment id, parsed as a long; 1 and 2 are integers, both
	 * "0" from ImageMessage; 3 is the file name; 4 is the flag. A non-numeric id throws
	 * NumberFormatException on the background thread.
	 */
	protected String downloadFile(String...params) {		
		Logger.debug("ImageAtt run download id: " + params[0]);
		String path = VippieApplication.getSipManager().getAttachmentUtils().downloadImage(VippieApplication.getSettings().getHost(), Long.parseLong(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]), params[4]);
		return StringUtils.isEmpty(path) ? path : params[3];
	}

	protected void showDownloadedImage(String result) {
	    super.onPostExecute(null);
		if(!StringUtils.isEmpty(result)) {
            File file = new File("/sdcard/DbTel/attachments/", result);
            // A missing file ends the callback silently, without the warning logged for an empty
            // result.
            if (!file.exists()) {
                return;
            }

			MessagesListAdapter.scanMediaFile(imageMessage.adapterParams.context, file, "image/jpg");

            imageMessage.adapterParams.adapter.notifyDataSetChanged();
		} else {
            Logger.warn("ImageAtt download droped");
		}
	}
}
