/*
 * Preallocates count byte arrays of bufferSize each, wrapped as PooledBuffer; CameraManager builds
 * one with 5 buffers of width*height*12/8 bytes, e.g. 460800 for 640x480.
 */
package com.dalromex.dbtel.util.camera;

import java.util.LinkedList;

public class FrameBufferPool {
    private int count;
    private int bufferSize;
    private int capacity;
    private LinkedList buffers;

    public FrameBufferPool(int count, int capacity, int bufferSize) {
        this.capacity = capacity;
        this.count = count;
        this.bufferSize = bufferSize;
        this.buffers = new LinkedList();
        for (int i = 0; i < this.count; i++) {
            this.buffers.add(new PooledBuffer(this, new byte[this.bufferSize]));
        }
    }

    public void clear() {
        synchronized (this.buffers) {
            this.buffers.clear();
        }
    }
}
