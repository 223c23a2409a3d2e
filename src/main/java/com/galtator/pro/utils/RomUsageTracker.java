/*
 * Records when each VM was started and with which ROM, and later reports how long it ran.
 * saveRomUseInfo writes one JSON record per vmID at start, and saveLastExitTime stores the app's
 * exit time in preferences. reportRomUsage then computes the time between the two, submits it with
 * the ROM identifiers and the saved shutdown mode, and resets the record and the mode, so each run
 * is reported once.
 */
package com.galtator.pro.utils;

import android.os.Build;

import com.galtator.pro.MyApp;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.VmLaunchRecord;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.PrefsStore;

import java.io.File;

import unnamed.ReqSendRomUserTime;

public class RomUsageTracker {

    public static void saveRomUseInfo(int vmID, long startTime, RomInfo romInfo) {
        VmLaunchRecord record = new VmLaunchRecord();
        record.setVmID(vmID);
        record.setStartTime(startTime);
        // Version fields stay unset when there is no ROM or version info, and only the ID and
        // start time are saved.
        if (romInfo != null && romInfo.getRomVersionInfo() != null) {
            record.setRomVersion(romInfo.getRomVersionInfo().getVersionCode());
            record.setRomSystemId(romInfo.getRomVersionInfo().getSystemId());
        }
        // Each VM gets its own file, ROM_USE_INFO followed by its ID, so records never overwrite
        // each other.
        JsonSerializer.writeJson(getRomInfoFile("ROM_USE_INFO" + vmID), record);
    }

    public static VmLaunchRecord loadRomUseInfo(int vmID) {
        return JsonSerializer.readObjectOrThrow(getRomInfoFile("ROM_USE_INFO" + vmID), VmLaunchRecord.class);
    }


    public static File getRomInfoFile(String fileName) {
        // Above API 23 the file goes in the app's data directory; otherwise it goes in the
        // external "config" files directory.
        if (Build.VERSION.SDK_INT > 23) {
            return new File(MyApp.getInstance2().getDataDir().toString(), fileName);
        }
        return new File(MyApp.getInstance2().getExternalFilesDir("config").toString(), fileName);
    }

    public static void saveLastExitTime() {
        PrefsStore.getInstance().put("APPLICATION_LAST_EXIT", System.currentTimeMillis());
    }

    public static long getLastExitTime() {
        return PrefsStore.getInstance().get("APPLICATION_LAST_EXIT", 0L);
    }


    public static void reportAllRomUsage() {
        // Covers VM IDs 0 through 6 inclusive, seven in all.
        for (int i = 0; i <= 6; i++) {
            reportRomUsage(i);
        }
    }

    public static void reportRomUsage(int vmID) {
        // Without a recorded exit there is no end time to measure against, so nothing is reported.
        if (getLastExitTime() == 0) {
            return;
        }
        ReqSendRomUserTime reqSendRomUserTime = new ReqSendRomUserTime();
        VmLaunchRecord vmLaunchRecord = loadRomUseInfo(vmID);
        if (vmLaunchRecord == null) {
            return;
        }
        // Skips records whose stored ID does not match the file they were loaded for.
        if (vmLaunchRecord.getVmID() != vmID) {
            return;
        }
        reqSendRomUserTime.setRomSystemId(vmLaunchRecord.getRomSystemId());
        reqSendRomUserTime.setRomVersion(vmLaunchRecord.getRomVersion());
        int shutdownMode = loadShutdownMode(vmID);
        // A stored mode of 0, which is also the default when none is saved, is sent as type 2; any
        // other mode is sent as type 1.
        reqSendRomUserTime.setShutdownType(shutdownMode == 0 ? 2 : 1);
        // Milliseconds to seconds: an exit at 1,000,000 ms after a start at 940,000 ms gives 60.
        int useTimeSeconds = (int) ((getLastExitTime() - vmLaunchRecord.getStartTime()) / 1000L);
        // A start time of 0 marks a record that was already reported and reset, which stops a
        // second submission.
        if (useTimeSeconds <= 0 || vmLaunchRecord.getStartTime() == 0) {
            return;
        }
        reqSendRomUserTime.setUseTime(useTimeSeconds);
        EventReporter.submitRequest(reqSendRomUserTime);
        clearShutdownMode(vmID);
        // Overwrites the record with start time 0 and a fresh RomInfo so later calls skip this VM
        // until it is started again.
        saveRomUseInfo(vmID, 0, new RomInfo());
    }


    public static void saveShutdownMode(int shutdownMode, int vmId) {
        PrefsStore.getInstance().put("SHUTDOWN_MODE" + vmId, shutdownMode);
    }

    public static int loadShutdownMode(int vmId) {
        return PrefsStore.getInstance().get("SHUTDOWN_MODE" + vmId, 0);
    }


    /**
     * Writing 0 makes the stored mode look the same as one that was never saved.
     */
    public static void clearShutdownMode(int vmId) {
        PrefsStore.getInstance().put("SHUTDOWN_MODE" + vmId, 0);
    }

}
