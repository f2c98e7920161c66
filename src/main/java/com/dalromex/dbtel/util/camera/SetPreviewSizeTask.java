/*
 * Replaces the requested size with the nearest mode the open camera supports, on the worker thread
 * after the camera-opening task queued earlier.
 */
package com.dalromex.dbtel.util.camera;

class SetPreviewSizeTask implements Task {
    final CameraManager manager;
    final PreviewSize size;

    SetPreviewSizeTask(CameraManager manager, PreviewSize size) {
        this.manager = manager;
        this.size = size;
    }

    @Override
    public void execute() {
        this.manager.previewSize = this.manager.api.chooseBestPreviewSize(manager.handle, size);
    }
}
