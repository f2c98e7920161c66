/*
 * Forwards each preview frame to the video engine, with the preview size and the current frame
 * rotation, while the manager is running.
 */
package com.dalromex.dbtel.util.camera;

import android.hardware.Camera;

import com.jalvatra.util.Logger;
import com.jalvatra.webrtc.VideoEngineWrapperJNI;

/**
 * Called when a new frame is available.
 */
class PreviewFrameCallback implements Camera.PreviewCallback {
    final CameraManager owner;

    PreviewFrameCallback(CameraManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        // Frames that arrive after releasePreview are not forwarded, but their buffer is still
        // handed back below, keeping the buffers added in openPreview in circulation.
        if (this.owner.running ) {
            try {
                VideoEngineWrapperJNI.provideCameraFrame(frame, frame.length, this.owner.previewSize.width,
                        this.owner.previewSize.height, this.owner.getFrameOrientation());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        //Return the buffer to the camera.
        this.owner.handle.camera.addCallbackBuffer(frame);
    }
}
