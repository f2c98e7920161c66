/*
 * Maps message 0 to showing and message 1 to hiding the video content. Each is done by a runnable
 * queued through the content's runOnUi rather than run inline.
 */
package com.dalromex.dbtel.dialer.widget;

import android.os.Handler;
import android.os.Message;

class VideoContentHandler extends Handler {
    
    final VideoContent content;

    VideoContentHandler(VideoContent content) {
        this.content = content;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.content.runOnUi(new VideoShowRunnable(VideoContentHandler.this));
                break;
                
            case 1:
                this.content.runOnUi(new VideoHideRunnable(VideoContentHandler.this));
                break;
        }
        // Other codes reach the base Handler, whose default handling does nothing.
        super.handleMessage(message);
    }
    
}
