/*
 * Holds two process-wide Wi-Fi locks in static fields: the full mode and the high-performance mode
 * named in the log messages. Both methods are static synchronized, so acquire and release run one
 * at a time on the class. Each lock is created and acquired at most once until it is released, so
 * repeated acquire calls do not add further holds.
 */
package com.dalromex.dbtel.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

public class WifiLockHelper {
    private static WifiManager.WifiLock highPerfWifiLock = null;
    private static WifiManager.WifiLock wifiLock = null;

    public static synchronized void acquireWifiLocks(Context context) {
        // "wifi" is the same key as Context.WIFI_SERVICE.
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiLock == null) {
            try {
                Logger.debug("WifiLockHelper acquiring WIFI_MODE_FULL wifi lock...");
                // Mode 1 is the full lock named in the log; the tag is the application class's
                // simple name.
                wifiLock = wifiManager.createWifiLock(1, VippieApplication.class.getSimpleName());
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                    Logger.debug("WifiLockHelper WIFI_MODE_FULL wifi lock acquired");
                }
            } catch (Exception e) {
                Logger.error("WifiLockHelper Error acquiring WIFI_MODE_FULL wifi lock: " + e);
                // Reset so that the next acquireWifiLocks call tries again.
                wifiLock = null;
            }
        }
        if (highPerfWifiLock == null) {
            try {
                Logger.debug("WifiLockHelper acquiring WIFI_MODE_FULL_HIGH_PREF wifi lock...");
                // Mode 3 is the high-performance lock named in the log; a failure is handled the
                // same way as for the first lock.
                highPerfWifiLock = wifiManager.createWifiLock(3, VippieApplication.class.getSimpleName());
                if (!highPerfWifiLock.isHeld()) {
                    highPerfWifiLock.acquire();
                    Logger.debug("WifiLockHelper WIFI_MODE_FULL_HIGH_PREF wifi lock acquired");
                }
            } catch (Exception e2) {
                Logger.error("WifiLockHelper Error acquiring WIFI_MODE_FULL_HIGH_PREF wifi lock: " + e2);
                highPerfWifiLock = null;
            }
        }
    }

    /**
     * A field is cleared only after a held lock is released. A lock that exists but is not held
     * stays in its field, and acquireWifiLocks then skips creating it again.
     */
    public static synchronized void releaseWifiLocks() {
        if (wifiLock != null) {
            try {
                if (wifiLock.isHeld()) {
                    // WifiLock is reference-counted by default, so one release matches the single
                    // acquire made when the lock was created.
                    wifiLock.release();
                    wifiLock = null;
                    Logger.debug("WifiLockHelper WIFI_MODE_FULL wifi lock released");
                }
            } catch (Exception e) {
                Logger.error("WifiLockHelper Error releasing WIFI_MODE_FULL wifi lock: " + e);
            }
        }
        if (highPerfWifiLock != null) {
            try {
                if (highPerfWifiLock.isHeld()) {
                    highPerfWifiLock.release();
                    highPerfWifiLock = null;
                    Logger.debug("WifiLockHelper WIFI_MODE_FULL_HIGH_PREF wifi lock released");
                }
            } catch (Exception e2) {
                Logger.error("WifiLockHelper Error releasing WIFI_MODE_FULL_HIGH_PREF wifi lock: " + e2);
            }
        }
    }
}
