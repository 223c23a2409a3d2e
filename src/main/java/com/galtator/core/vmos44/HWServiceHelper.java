/*
 * Launches the four HWService classes with identical extras: name, engine, the data directory and
 * the ROM root directory. StartStep1 starts them in sequence on the calling thread. startHWService
 * instead hands its arguments to an HWServiceThread named "HWService" and returns at once. On
 * Android O and later each service is started as a foreground service, and below that as a plain
 * started service.
 */
package com.galtator.core.vmos44;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtator.core.hwservice.HWService1;
import com.galtator.core.hwservice.HWService2;
import com.galtator.core.hwservice.HWService3;
import com.galtator.core.hwservice.HWService4;

public class HWServiceHelper {

    public static String label = "SHENG";

    /**
     * Starts HWService1 through HWService4 in that order. The services differ only by class,
     * because every intent carries the same extras. modelRootDir is sent under the "romRootDir"
     * key.
     */
    public static void StartStep1(Context ctx, String dataDir, String modelRootDir) {
        Intent intent1 = new Intent(ctx, HWService1.class);
        intent1.putExtra("name", "m1");
        intent1.putExtra("engine", 5);
        intent1.putExtra("dataDir", dataDir);
        intent1.putExtra("romRootDir", modelRootDir);
        // From O on, startForegroundService is required for this kind of start, and the started
        // service must call startForeground soon after. Older versions lack the call, so they fall
        // back to startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ctx.startForegroundService(intent1);
        }else {
            ctx.startService(intent1);
        }
        Intent intent2 = new Intent(ctx, HWService2.class);
        intent2.putExtra("name", "m1");
        intent2.putExtra("engine", 5);
        intent2.putExtra("dataDir", dataDir);

        intent2.putExtra("romRootDir", modelRootDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ctx.startForegroundService(intent2);
        }else {
            ctx.startService(intent2);
        }
        Intent intent3 = new Intent(ctx, HWService3.class);
        intent3.putExtra("name", "m1");
        intent3.putExtra("engine", 5);
        intent3.putExtra("dataDir", dataDir);
        intent3.putExtra("romRootDir", modelRootDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ctx.startForegroundService(intent3);
        }else {
            ctx.startService(intent3);
        }
        Intent intent4 = new Intent(ctx, HWService4.class);
        intent4.putExtra("name", "m1");
        intent4.putExtra("engine", 5);
        intent4.putExtra("dataDir", dataDir);
        intent4.putExtra("romRootDir", modelRootDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ctx.startForegroundService(intent4);
        }else {
            ctx.startService(intent4);
        }
    }


    /**
     * Runs the work on a separate named thread so the caller is not blocked. VMOS44Engine.startVm
     * passes the per-VM socket directory, ending in a slash, as dataDir.
     */
    public static void startHWService(Context ctx, String dataDir, String romRootDir) {
        Thread thread = new HWServiceThread(ctx,dataDir, romRootDir);
        thread.setName("HWService");
        thread.start();
    }
}
