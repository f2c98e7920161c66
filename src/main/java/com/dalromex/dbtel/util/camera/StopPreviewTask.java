/*
 * Stops the running preview on the worker thread; stopPreview queues it ahead of pending tasks.
 */
package com.dalromex.dbtel.util.camera;

class StopPreviewTask implements Task {
    final CameraManager manager;

    StopPreviewTask(CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        this.manager.releasePreview();
    }
}
