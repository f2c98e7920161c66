/*
 * Holds a preview width, height and frame rate in public, mutable fields that the constructor
 * fills.
 */
package com.dalromex.dbtel.util.camera;

/**
 * A camera preview size with its frame rate.
 */
public class PreviewSize {

    public int width;
    public int height;
    public int frameRate;

    public PreviewSize(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
