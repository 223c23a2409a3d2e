/*
 * Starts four service components with the same extras (name, engine, data directory, ROM root
 * directory and 64-bit flag). Only the isZygote64 extra differs between them. startHWService
 * instead passes the same directory and flag arguments to an HWServiceThread, which runs on its
 * own named thread so the caller does not wait on it.
 */
package com.galtator.core.vmos71;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtator.core.hwservice.HWService1;
import com.galtator.core.hwservice.HWService2;
import com.galtator.core.hwservice.HWService3;
import com.galtator.core.hwservice.HWService4;

public class HWServiceHelper {

    public static String brandTag = "SHENG";

    public static void StartStep1(Context context, String dataDir, String romRootDir, int i, boolean is64bit) {
        Intent intent = new Intent(context, HWService1.class);
        intent.putExtra("name", "m1");
        intent.putExtra("engine", 7);
        intent.putExtra("isZygote64", 0);
        intent.putExtra("dataDir", dataDir);
        intent.putExtra("romRootDir", romRootDir);
        intent.putExtra("is64bit", is64bit);
        // On API 26 and above, startForegroundService requires each target service to call
        // startForeground soon after it starts. Below API 26 that call does not exist, so the
        // plain startService path is used.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        Intent intent2 = new Intent(context, HWService2.class);
        intent2.putExtra("name", "m1");
        intent2.putExtra("engine", 7);
        intent2.putExtra("isZygote64", 0);
        intent2.putExtra("dataDir", dataDir);
        intent2.putExtra("romRootDir", romRootDir);
        intent2.putExtra("is64bit", is64bit);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent2);
        } else {
            context.startService(intent2);
        }
        Intent intent3 = new Intent(context, HWService3.class);
        intent3.putExtra("name", "m1");
        intent3.putExtra("engine", 7);
        // isZygote64 becomes 1 here, so services 3 and 4 receive 1 while services 1 and 2 receive
        // 0.
        intent3.putExtra("isZygote64", 1);
        intent3.putExtra("dataDir", dataDir);
        intent3.putExtra("romRootDir", romRootDir);
        intent3.putExtra("is64bit", is64bit);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent3);
        } else {
            context.startService(intent3);
        }
        Intent intent4 = new Intent(context, HWService4.class);
        intent4.putExtra("name", "m1");
        intent4.putExtra("engine", 7);
        intent4.putExtra("isZygote64", 1);
        intent4.putExtra("dataDir", dataDir);
        intent4.putExtra("romRootDir", romRootDir);
        intent4.putExtra("is64bit", is64bit);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent4);
        } else {
            context.startService(intent4);
        }
    }

    public static void startHWService(Context context, String dataDir, String romRootDir, boolean is64bit) {
        Thread hWServiceThread = new HWServiceThread(context, dataDir, romRootDir, is64bit);
        // Naming the thread "HWService" makes it identifiable in thread dumps. start() returns
        // immediately, so startHWService does not block the calling thread.
        hWServiceThread.setName("HWService");
        hWServiceThread.start();
    }
}
