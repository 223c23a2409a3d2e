/*
 * Starts four hardware-service components with the same extras, and offers a way to do so off the
 * caller's thread. StartStep1 builds one explicit Intent per service and launches the services in
 * a fixed order. Every Intent carries the same name, engine number, data directory and ROM root.
 * startHWService passes the same three arguments to an HWServiceStarter thread.
 */
package com.galtator.core.vmos51;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtator.core.hwservice.HWService1;
import com.galtator.core.hwservice.HWService2;
import com.galtator.core.hwservice.HWService3;
import com.galtator.core.hwservice.HWService4;

public class HWServiceHelper {
    public static String brandTag = "SHENG";
    public HWServiceHelper() {
    }

    /**
     * Each service gets a fresh Intent with the same four extras, and socketAbsPath travels under
     * the key "dataDir". From API 26 the branch uses startForegroundService, because Android 8.0
     * restricts background starts of plain services; below that level it uses plain startService.
     */
    public static void StartStep1(Context mCtx, String socketAbsPath, String rootDir) {
        Intent localIntent = new Intent(mCtx, HWService1.class);
        localIntent.putExtra("name", "m1");
        localIntent.putExtra("engine", 5);
        localIntent.putExtra("dataDir", socketAbsPath);
        localIntent.putExtra("romRootDir", rootDir);
        if (Build.VERSION.SDK_INT >= 26) {
            mCtx.startForegroundService(localIntent);
        } else {
            mCtx.startService(localIntent);
        }

        localIntent = new Intent(mCtx, HWService2.class);
        localIntent.putExtra("name", "m1");
        localIntent.putExtra("engine", 5);
        localIntent.putExtra("dataDir", socketAbsPath);
        localIntent.putExtra("romRootDir", rootDir);
        if (Build.VERSION.SDK_INT >= 26) {
            mCtx.startForegroundService(localIntent);
        } else {
            mCtx.startService(localIntent);
        }

        localIntent = new Intent(mCtx, HWService3.class);
        localIntent.putExtra("name", "m1");
        localIntent.putExtra("engine", 5);
        localIntent.putExtra("dataDir", socketAbsPath);
        localIntent.putExtra("romRootDir", rootDir);
        if (Build.VERSION.SDK_INT >= 26) {
            mCtx.startForegroundService(localIntent);
        } else {
            mCtx.startService(localIntent);
        }

        localIntent = new Intent(mCtx, HWService4.class);
        localIntent.putExtra("name", "m1");
        localIntent.putExtra("engine", 5);
        localIntent.putExtra("dataDir", socketAbsPath);
        localIntent.putExtra("romRootDir", rootDir);
        if (Build.VERSION.SDK_INT >= 26) {
            mCtx.startForegroundService(localIntent);
        } else {
            mCtx.startService(localIntent);
        }

    }

    /**
     * Returns at once and does no starting on the calling thread. The starter runs on its own
     * thread named "HWService", so it can be found in thread dumps.
     */
    public static void startHWService(Context mCtx, String socketAbsPath, String rootDir) {
        Thread thread = new HWServiceStarter(mCtx, socketAbsPath, rootDir);
        thread.setName("HWService");
        thread.start();
    }
}
