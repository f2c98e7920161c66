/*
 * Hands out at most one open camera controller at a time, and picks the CameraApi implementation
 * for the device's SDK level when the shared instance is first built. openCamera fills a single
 * static slot, and closeCamera must receive that same instance to close it and free the slot
 * before another open can succeed. If building a CameraManager throws, a NullCameraCallback takes
 * the slot instead.
 */
package com.dalromex.dbtel.util.camera;

import android.content.Context;

import com.dalromex.dbtel.util.DeviceInfo;

/**
 * This factory class is used to open specific cameras according
 * to the SDK version. Restricts one camera usage only.
 */
public class CameraFactory {
    /**
     * Shared instance.
     */
    private static CameraFactory instance;
    /**
     * Static, so every factory method uses the implementation created by the first getInstance
     * call.
     */
    private static CameraApi api;
    private static CameraCallback current;

    private CameraFactory() {
        api = createApi();
    }

    /**
     * SDK 7 or lower gets LegacyCameraApi, exactly 8 gets CameraApi8, and 9 or above gets
     * CameraApi9.
     */
    private CameraApi createApi() {
        int sdkVersion = DeviceInfo.getSdkVersion();

        // Instantiate camera API depending on SDK version
        if (sdkVersion <= 7) {
            return new LegacyCameraApi();
        } else if (sdkVersion <= 8) {
            return new CameraApi8();
        } else {
            return new CameraApi9();
        }
    }

    /**
     * Returns a shared instance of the factory. Thread-safe.
     *
     * @return
     */
    public static CameraFactory getInstance() {
        synchronized (CameraFactory.class) {
            if (instance == null) {
                instance = new CameraFactory();
            }
        }
        return instance;
    }

    public CameraCallback openCamera(Context context, boolean front) throws CameraInUseException {
        CameraCallback utils;

        if (current == null) {
            try {
                utils = new CameraManager(context, front, this.api);
                current = utils;
            } catch (Exception e) {
                utils = new NullCameraCallback();
                current = utils;
            }
        } else
            throw new CameraInUseException("VippieCamera already in use!");

        return utils;
    }

    public boolean closeCamera(CameraCallback camera) throws CameraInUseException {
        if (!current.equals(camera)) throw new CameraInUseException("Unknown VippieCamera instance!");
        current.close();
        current = null;
        return true;
    }

    /**
     * Any exception while probing the camera yields the requested size unchanged.
     */
    public PreviewSize findPreviewSize(boolean frontFacing, PreviewSize size) {
        try {
            return this.api.findPreviewSize(frontFacing, size);
        } catch (Exception e) {
        }
        return size;
    }

    public boolean hasMultipleCameras() {
        return this.api.hasMultipleCameras();
    }

}
