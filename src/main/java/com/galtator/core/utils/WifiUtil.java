/*
 * Stops the shared WifiScanHelper scan, passing zero for both arguments.
 */
package com.galtator.core.utils;

public class WifiUtil {
    public static void SetWifiStart() {

        WifiScanHelper.getInstance().stopScan(0,0);
    }
}
