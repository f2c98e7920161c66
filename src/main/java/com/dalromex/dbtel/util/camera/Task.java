/*
 * Unit of work that TaskQueue's worker thread runs in order.
 */
package com.dalromex.dbtel.util.camera;

public interface Task {
    public void execute();
}
