/*
 * Wraps each incoming frame's buffer and size in a VideoFrame and hands it to the view's drawFrame
 * on the callback's own thread.
 */
package com.dalromex.dbtel.dialer.widget;

import java.nio.ByteBuffer;

import com.jalvatra.webrtc.FrameCallback;

class VideoFrameListener implements FrameCallback {
    
    final VideoView view;

    VideoFrameListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onFrame(ByteBuffer buffer, int width, int height) {
        VideoFrame frame = new VideoFrame(view, buffer, width, height);
        view.drawFrame(frame);
    }
    
}
