/*
 * Wraps one pool byte array together with its owning pool and an availability flag.
 */
package com.dalromex.dbtel.util.camera;

class PooledBuffer {
    byte[] data;
    final FrameBufferPool pool;
    boolean available;

    PooledBuffer(FrameBufferPool pool, byte[] data) {
        this.pool = pool;
        this.data = data;
        this.available = true;
    }

    @Override
    public boolean equals(Object buffer) {
        // Arrays inherit Object.equals, so two buffers are equal only when they wrap the same
        // array.
        PooledBuffer pooledBuffer = (PooledBuffer) buffer;
        return this.data.equals(pooledBuffer.data);
    }

}
