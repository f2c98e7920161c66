/*
 * Camera state listener that ignores opens. When the camera closes, it queues a
 * VideoLayoutRunnable through runOnUi so the content positions its children again at its current
 * bounds.
 */
package com.dalromex.dbtel.dialer.widget;

import com.dalromex.dbtel.util.camera.CameraCallback;
import com.dalromex.dbtel.util.camera.CameraStateListener;

class VideoContentListener implements CameraStateListener {
    
    final VideoContent content;

    VideoContentListener(VideoContent content) {
        this.content = content;
    }
    
    @Override
    public void onOpened(CameraCallback camera) {
        // Intentionally left blank.
    }
    
    @Override
    public void onClosed(CameraCallback camera) {
        this.content.runOnUi(new VideoLayoutRunnable(VideoContentListener.this));
    }
    
}
