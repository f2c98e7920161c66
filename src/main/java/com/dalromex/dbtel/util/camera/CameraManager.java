package com.dalromex.dbtel.util.camera;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.jalvatra.util.Logger;

/**
 * Handles one camera. Camera work is done on a worker thread. The
 * preview frames are passed to the video engine.
 * <p/>
 * Use getFrameOrientation() to apply proper rotation to the outgoing video
 * stream's frames.
 */
public class CameraManager implements CameraCallback {
    /**
     * Preferred preview settings.
     */
    PreviewSize previewSize;

    /**
     * Current holder. Used for surface creation and destruction handling.
     */
    SurfaceHolder surfaceHolder;

    /**
     * If the preview is currently running.
     */
    boolean running;

    /**
     * Display rotation at the moment the camera is set up.
     */
    int displayRotation = 0;
    /**
     * Rotation to apply to every camera frame sent out. Returned
     * by getFrameOrientation().
     */
    int frameRotation = 0;

    /**
     * Current device orientation. Used to calculate the frameRotation value.
     */
    int deviceOrientation = 0;
    /**
     * Last value computed by getPreviewRotation and applied to the display.
     */
    private int previewRotation = 0;

    /**
     * Instance of the listener used.
     */
    OrientationEventListener orientationListener;

    /**
     * Current context passed to the constructor.
     */
    protected Context context;
    protected CameraHandle handle;
    /**
     * Bytes per frame at 12 bits per pixel, set when the preview opens.
     */
    private int frameBufferSize;
    FrameBufferPool bufferPool;
    /**
     * Guards running, listener and holder changes between the worker thread and callers.
     */
    private final Object lock;
    CameraApi api;
    /**
     * Single worker thread; every camera operation runs here in queue order.
     */
    TaskQueue thread;
    CameraStateListener listener;
    boolean frontFacing;

    /**
     * Creates the instance and schedules opening the camera on the worker thread.
     */
    protected CameraManager(Context context, boolean startFront, CameraApi api) {
        this.context = context; //save to acquire the rotation
        this.lock = new Object();
        this.api = api;

        this.frontFacing = startFront;
        // Starts the worker at once, so the camera opens asynchronously after construction
        // returns.
        initialize();
    }

    protected void initialize() {
        this.thread = new TaskQueue();
        this.thread.start();
        this.thread.enqueue(new OrientationStarter(this));
    }

    public void close() {
        Logger.info("CameraManager.close()");
        // Queued at the front so it runs before pending preview or size tasks.
        this.thread.enqueueFirst(new CloseTask(this));
    }

    /**
     * Display rotation in degrees.
     * Return value 0, 90, 180 or 270.
     *
     * @return
     */
    final int computeDisplayRotation() {
        // The cast means context must be an Activity, otherwise ClassCastException.
        switch (this.api.getDisplayRotation((Activity) context)) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        // Unknown rotation values fall back to 0 degrees.
        return 0;
    }

    final synchronized int getFrameOrientation() {
        // Without rotation support outgoing frames are never rotated, whatever frameRotation
        // holds.
        return this.api.supportsRotation() ? frameRotation : 0;
    }


    /**
     * Registers for the surface events of the given holder. With null
     * parameter unregisters from the current holder.
     */
    public void setPreviewDisplay(SurfaceHolder newHolder) {
        // Setting a new holder does not unregister from an earlier one.
        synchronized (lock) {
            if (newHolder != null) {
                this.surfaceHolder = newHolder;
                this.surfaceHolder.addCallback(this);
            } else {
                if (this.surfaceHolder != null) {
                    SurfaceHolder oldHolder = this.surfaceHolder;
                    this.surfaceHolder = null;
                    oldHolder.removeCallback(this);
                }
            }
        }
    }

    public void setListener(CameraStateListener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    /**
     * No-op while running; previewSize and handle must be set beforehand.
     */
    final void openPreview(SurfaceHolder holder) {
        synchronized (lock) {
            if (!running) {
                //Starts the preview.
                try {
                    this.api.applyPreviewSize(this.handle, this.previewSize);
                    // Rotation is computed before the display orientation is applied, which
                    // depends on it.
                    this.previewRotation = this.api.getPreviewRotation((Activity) this.context, handle, displayRotation);
                    this.frameRotation = this.api.getFrameRotation(this.handle, this.deviceOrientation);
                    this.api.setDisplayOrientation(handle, this.previewRotation);

                    // Note the listener receives onClosed when the preview starts.
                    if (listener != null) {
                        this.listener.onClosed(this);
                    }

                    // 12 bits per pixel; for 640x480 that is 640*480*12/8 = 460800 bytes.
                    this.frameBufferSize = this.previewSize.width * this.previewSize.height * 12 / 8;
                    this.bufferPool = new FrameBufferPool(5, 10, this.frameBufferSize);
                    // Three buffers cycle through the camera; frames arrive only while a queued
                    // buffer is free.
                    this.handle.camera.addCallbackBuffer(new byte[this.frameBufferSize]);
                    this.handle.camera.addCallbackBuffer(new byte[this.frameBufferSize]);
                    this.handle.camera.addCallbackBuffer(new byte[this.frameBufferSize]);
                    this.handle.camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
                    this.handle.camera.setPreviewDisplay(holder);
                    this.handle.camera.startPreview();
                } catch (Exception e) {
                    Logger.error(e);
                    // A failed start is torn down, though running is then set to true regardless.
                    if (this.handle.camera != null) {
                        releasePreview();
                    }
                }
                // Set even after a failure, so later openPreview calls do nothing until
                // releasePreview.
                this.running = true;
            }
        }
    }

    /**
     * Stops the preview and drops pending tasks and buffers.
     */
    final void releasePreview() {
        // Idempotent: does nothing once running is false.
        synchronized (lock) {
            if (running) {
                this.running = false;
                if (this.handle != null && this.handle.camera != null) {
                    this.handle.camera.stopPreview();
                    this.handle.camera.setErrorCallback(null);
                    this.handle.camera.setPreviewCallback(null);
                    this.handle.camera.setPreviewCallbackWithBuffer(null);
                }
                // Drops every queued task, including any pending size or holder tasks.
                this.thread.clear();
                if (this.bufferPool != null) {
                    this.bufferPool.clear();
                    this.bufferPool = null;
                }

                // Listener receives onOpened when the preview stops.
                if (listener != null) {
                    this.listener.onOpened(this);
                }
            }
        }
    }

    /**
     * Preview opening happens on the worker thread, after earlier queued tasks.
     */
    public void startPreview(SurfaceHolder holder) {
        this.thread.enqueue(new SetHolderTask(this, holder));
    }

    public void stopPreview() {
        // Jumps the queue so it runs before pending starts.
        this.thread.enqueueFirst(new StopPreviewTask(this));
    }

    public boolean isRunning() {
        synchronized (lock) {
            return this.running;
        }
    }

    /**
     * Surface change reported. Starts the preview if it is not running.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Written outside the lock while setPreviewDisplay writes it under the lock.
        this.surfaceHolder = holder;
        if (!isRunning()) {
            // Only the first change starts the preview; later size changes are ignored while it
            // runs.
            startPreview(holder);
        }
    }

    /**
     *  Do nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //stop the preview
        this.surfaceHolder = null;
        // Holder is cleared first, so a later switch reopens the preview with null.
        stopPreview();
    }

    @Override
    public void setPreviewSize(PreviewSize size) {
        // Queued in order, so it must be sent before startPreview to take effect on the next open.
        this.thread.enqueue(new SetPreviewSizeTask(this, size));
    }

    @Override
    public void switchCamera() {
        // Front-queued, so it runs ahead of pending tasks.
        this.thread.enqueueFirst(new SwitchCameraTask(this));
    }
}
