/*
 * Mutable pair of public int bounds, min and max, set by the constructor.
 */
package com.jalvatra.account;

public class IntRange {
    public int min;
    public int max;

    public IntRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
