/*
 * Runs on the handler thread and shows the thumbnail that the ThumbnailCreator wrote, using that
 * creator's holder and file.
 */
package com.dalromex.dbtel.messages.adapter;

class ThumbnailPoster implements Runnable {
	final ThumbnailCreator creator;
	
	ThumbnailPoster(ThumbnailCreator creator) {
		this.creator = creator;
	}
	
    public void run() {
    	this.creator.videoMessage.showThumbnail(this.creator.holder, this.creator.thumbFile);
    }
}
