/*
 * Holds values parsed by DeviceInfo.getCpuInfo; any field not found keeps its zero or false
 * default.
 */
package com.dalromex.dbtel.util;

public class CpuInfo {
    public float bogoMips;
    public int armVersion = 0;
    public boolean hasNeon = false;
}
