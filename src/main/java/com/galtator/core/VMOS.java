/*
 * The registry of this process's VM engines, one per VM id: an engine is put here when it is
 * created for a VM and taken out when the VM is removed. deleteGuestOS also removes the VM's
 * files: its records in osimg/r (ot<id in hex>_config, _envinfo, _stage) and its ROM root.
 */
package com.galtator.core;

import android.content.Context;
import android.util.SparseArray;

import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.utillibrary.GsonUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class VMOS {
    private static volatile VMOS instance;
    private final SparseArray<VMOSEngine> engines = new SparseArray<>();

    public static VMOS getInstance() {
        if (instance == null) {
            synchronized (VMOS.class) {
                if (instance == null) {
                    instance = new VMOS();
                }
            }
        }
        return instance;
    }

    public synchronized VMOSEngine findEngine(int vmId) {
        return engines.get(vmId);
    }

    /**
     * The VM's engine, created on first use for the guest version its ROM info names (4.4, 5.1 or
     * 7.1), else the version its unpacked ROM's build.prop gives, else 7.1: the engine class of that version is found by name, as
     * VMEngineServiceFactory finds its services. Null when there is no engine for that version.
     */
    public synchronized VMOSEngine getEngine(Context context, VMOSSettings settings) {
        VMOSEngine engine = engines.get(settings.mRomId);
        if (engine != null) {
            return engine;
        }
        String version = guestVersion(context, settings).replace(".", "");
        try {
            Class<?> clz = Class.forName("com.galtator.core.vmos" + version + ".VMOS" + version + "Engine");
            engine = (VMOSEngine) clz.getConstructor(Context.class, int.class).newInstance(context, settings.mRomId);
        } catch (Exception e) {
            android.util.Log.e("VMOS", "no engine for guest " + version + ": " + e);
            return null;
        }
        engines.put(settings.mRomId, engine);
        return engine;
    }

    static String guestVersion(Context context, VMOSSettings settings) {
        if (settings.romInfoFile != null) {
            File file = new File(context.getApplicationInfo().dataDir + settings.romInfoFile);
            if (file.exists()) {
                RomInfo romInfo = GsonUtil.fromJson(file, RomInfo.class);
                if (romInfo != null && romInfo.getSystemVersion() != null
                        && romInfo.getSystemVersion().matches("4\\.4|5\\.1|7\\.1")) {
                    return romInfo.getSystemVersion();
                }
            }
        }
        String root = settings.getRomRootDir();
        File buildProp = root == null ? null : new File(root, "system/build.prop");
        if (buildProp != null && buildProp.exists()) {
            try {
                for (String line : FileUtils.readLines(buildProp, "UTF-8")) {
                    if (line.startsWith("ro.build.version.release=")) {
                        String release = line.substring(line.indexOf('=') + 1).trim();
                        for (String version : new String[]{"4.4", "5.1", "7.1"}) {
                            if (release.startsWith(version)) {
                                return version;
                            }
                        }
                    }
                }
            } catch (java.io.IOException e) {
                android.util.Log.e("VMOS", "unreadable " + buildProp + ": " + e);
            }
        }
        return "7.1";
    }

    public synchronized void putEngine(int vmId, VMOSEngine engine) {
        engines.put(vmId, engine);
    }

    public synchronized VMOSEngine removeEngine(int vmId) {
        VMOSEngine engine = engines.get(vmId);
        engines.remove(vmId);
        return engine;
    }

    /**
     * Shuts a running engine of this VM down and deletes the VM's records and ROM root.
     */
    public void deleteGuestOS(Context context, int vmId) {
        VMOSEngine engine = removeEngine(vmId);
        if (engine != null && engine.getState() != VMOSEngine.EngineState.OFF) {
            engine.shutdown();
        }
        File records = new File(context.getApplicationInfo().dataDir, "osimg/r");
        String prefix = "ot" + String.format("%02x", vmId) + "_";
        File config = new File(records, prefix + "config");
        VMOSSettings settings = config.exists() ? GsonUtil.fromJson(config, VMOSSettings.class) : null;
        String romRoot = settings != null && settings.staticInfo != null ? settings.staticInfo.romRootDir : null;
        if (romRoot == null && engine != null) {
            romRoot = engine.getRomRootDir();
        }
        if (romRoot != null && !romRoot.isEmpty()) {
            FileUtils.deleteQuietly(new File(romRoot));
        }
        String[] names = records.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(prefix)) {
                    FileUtils.deleteQuietly(new File(records, name));
                }
            }
        }
    }
}
