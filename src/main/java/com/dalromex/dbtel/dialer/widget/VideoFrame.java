/*
 * Mutable holder that pairs one received frame's pixel buffer and dimensions with the view that
 * should draw it.
 */
package com.dalromex.dbtel.dialer.widget;

import java.nio.ByteBuffer;

class VideoFrame {
    
    final VideoView view;
    ByteBuffer buffer;
    int width;
    int height;
    
    public VideoFrame(VideoView view, ByteBuffer buffer, int width, int height) {
        this.view = view;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }
    
}
