/*
 * Answers static questions about the device and app: SDK level, manufacturer and model checks, app
 * version, and CPU features read from /proc/cpuinfo. Several fields are set in static initializers
 * that read the application context, so the class must not be loaded before that context exists.
 * getCpuInfo parses once and keeps the result in a static field for later calls.
 */
package com.dalromex.dbtel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

public class DeviceInfo {
    public static final String placeholder = null;
    public static final String unsetValue = null;
    public static final String appName = VippieApplication.getAppContext().getString(R.string.app_name);
    public static final String syslogTitle = String.format("[%s] Dialer - Sys Log", VippieApplication.getAppContext().getString(R.string.app_name));
    /**
     * Build.VERSION.SDK is a string, so it is parsed once when the class loads.
     */
    private static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    private static boolean isSamsung = Build.MANUFACTURER.toLowerCase().equals("samsung");
    private static CpuInfo cpuInfo = null;

    public static boolean supportsHardwareDecoding() {
        return true;
    }

    public static boolean supportsHardwareEncoding() {
        return true;
    }

    public static boolean needsWorkaround() {
        // True when either check matches; both compare lowercased Build fields, so letter case
        // does not matter.
        return isSamsung || isNexusS();
    }

    private static boolean isNexusS() {
        return Build.MODEL.toLowerCase().contains("nexus s") || Build.MODEL.toLowerCase().contains("nexus s 4g");
    }

    public static boolean isNexusPhone() {
        // Substring tests on the lowercased model, so longer model names that contain one of these
        // phrases also match.
        return isNexusS() || Build.MODEL.toLowerCase().contains("nexus 4") || Build.MODEL.toLowerCase().contains("nexus 5");
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    public static String getAppVersion() {
        // Stays empty when the package lookup fails.
        String appVersion = "";
        try {
            Context context = VippieApplication.getAppContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            Logger.debug(e);
        }
        return appVersion;
    }

    // Parsed from /proc/cpuinfo; cached only once reading has finished
    public static CpuInfo getCpuInfo() {
        if (cpuInfo != null) {
            return cpuInfo;
        }
        CpuInfo info = new CpuInfo();
        FileInputStream fis = null;
        try {
            try {
                // Reads at most 4096 bytes in one call, so text past that point is never seen. A
                // read that returns -1 makes new String throw; the catch below logs it and leaves
                // info at its defaults.
                fis = new FileInputStream("/proc/cpuinfo");
                byte[] data = new byte[4096];
                int c = fis.read(data);
                String cpu = new String(data, 0, c);
                int idx = cpu.indexOf("ARMv");
                if (idx >= 0) {
                    // Treats the single character after "ARMv" as a digit, so "ARMv7" gives 7.
                    info.armVersion = cpu.charAt(idx + 4) - '0';
                }
                // Matches "neon" anywhere in the text, not only on a features line.
                if (cpu.indexOf("neon") >= 0) {
                    info.hasNeon = true;
                }
                int bogopos = cpu.indexOf("BogoMIPS");
                if (bogopos >= 0) {
                    try {
                        // The value is the text between the next colon and the next newline, so ":
                        // 38.40\n" gives 38.4. With no newline after it, substring throws and
                        // bogoMips stays 0.
                        int p10 = cpu.indexOf(":", bogopos);
                        if (p10 >= 0) {
                            int efb = cpu.indexOf("\n", p10 + 1);
                            String mips = cpu.substring(p10 + 1, efb).trim();
                            Logger.verbose("MIPS: " + mips);
                            info.bogoMips = Float.parseFloat(mips);
                        }
                    } catch (Exception pe) {
                        Logger.warn("Error while parsing cpu mips: " + pe);
                        Logger.debug("*** CPU INFO ***");
                        Logger.debug(cpu);
                        Logger.debug("*** CPU INFO ***");
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ale) {
                        Logger.debug(ale);
                    }
                }
            } catch (Exception e) {
                Logger.debug(e);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ale2) {
                        Logger.debug(ale2);
                    }
                }
            }
            // Also reached after a caught failure, so a failed read is cached with default values
            // and never retried.
            cpuInfo = info;
            return info;
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ale3) {
                    Logger.debug(ale3);
                }
            }
            throw th;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
