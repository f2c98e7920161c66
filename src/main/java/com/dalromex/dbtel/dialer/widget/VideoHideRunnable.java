/*
 * Deferred task that hides the video content reached through the handler that queued it.
 */
package com.dalromex.dbtel.dialer.widget;

class VideoHideRunnable implements Runnable {
    
    final VideoContentHandler handler;

    VideoHideRunnable(VideoContentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.content.hide();
    }
}
