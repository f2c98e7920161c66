/*
 * Converts show and hide callbacks into empty messages 0 and 1 on the content's handler, which
 * performs the actual visibility change.
 */
package com.dalromex.dbtel.dialer.widget;

class VideoContentCallback implements VideoVisibilityCallback {
    
    final VideoContent content;

    VideoContentCallback(VideoContent content) {
        this.content = content;
    }
    
    @Override
    public void onShow() {
        content.handler.sendEmptyMessage(0);
    }

    @Override
    public void onHide() {
        content.handler.sendEmptyMessage(1);
    }
    
}
