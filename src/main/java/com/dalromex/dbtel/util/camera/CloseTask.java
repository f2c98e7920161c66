/*
 * Runs on the manager's worker thread and tears the manager down: it stops the preview, disables
 * orientation tracking, releases the camera and stops the queue.
 */
package com.dalromex.dbtel.util.camera;

/**
 * Release the camera from manager, release some temporary objects.
 */
class CloseTask implements Task {
    final CameraManager manager;

    CloseTask(CameraManager manager) {
        this.manager = manager;
    }


    @Override
    public void execute() {
        this.manager.releasePreview();
        if (this.manager.orientationListener != null) {
            this.manager.orientationListener.disable();
            this.manager.orientationListener = null;
        }
        if (this.manager.handle != null) {
            this.manager.api.closeCamera(this.manager.handle);
            this.manager.handle = null;
        }
        if (this.manager.thread != null) {
            // Only clears the queue and sets the stop flag, so the worker loop exits once this
            // task returns.
            this.manager.thread.stop();
            this.manager.thread = null;
        }
        if (this.manager.bufferPool != null) {
            this.manager.bufferPool.clear();
            this.manager.bufferPool = null;
        }
        this.manager.listener = null;
    }
}
