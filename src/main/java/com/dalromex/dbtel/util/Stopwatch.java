/*
 * Measures wall-clock time between start and stop and logs it with a label; start and stop return
 * this, so calls can be chained.
 */
package com.dalromex.dbtel.util;

import com.jalvatra.util.Logger;

public class Stopwatch {
    private long elapsedMillis;
    private long endTime;
    private String label;
    private long startTime;

    public Stopwatch(String label) {
        this.label = label;
    }

    public Stopwatch start() {
        this.startTime = System.currentTimeMillis();
        return this;
    }

    public Stopwatch stop() {
        this.endTime = System.currentTimeMillis();
        // Elapsed time is fixed when stop is called. logElapsed before any stop prints 0, and the
        // value can go negative if the system clock moves back.
        this.elapsedMillis = this.endTime - this.startTime;
        return this;
    }

    public void logElapsed() {
        Logger.info(this.label + " duration: " + this.elapsedMillis + " ms");
    }
}
