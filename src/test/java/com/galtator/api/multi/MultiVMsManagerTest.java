package com.galtator.api.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.galtator.api.vm.EngineWrap;
import com.galtator.api.vm.proc.VMEngineProxy;
import com.galtator.api.vm.proc.VMEngineServiceFactory;
import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.core.VMOSSettings;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.utillibrary.GsonUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the program starts no VM through this manager (VmService and VMOS do): its start path runs as a library
public class MultiVMsManagerTest {

    static File guestRom(String dataDir) throws Exception {
        File rom = new File(dataDir, "guest.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rom))) {
            zip.putNextEntry(new ZipEntry("init"));
            zip.write("#!/system/bin/sh\n".getBytes());
            zip.putNextEntry(new ZipEntry("system/build.prop"));
            zip.write("ro.build.version.release=guest\n".getBytes());
        }
        return rom;
    }

    /** Binds the VM's engine service as the engine process would serve it. */
    static void serveEngine(Application app, int id) {
        // each VM's engine runs in a process of its own: a fresh engine wrap per VM
        EngineWrap.singleton = null;
        Class<?> service = VMEngineServiceFactory.generateVmEngineService(id);
        @SuppressWarnings("unchecked")
        android.app.Service engineService = Robolectric.buildService((Class<android.app.Service>) service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), engineService.onBind(null));
    }

    static VMOSSettings settings(Application app, int id, File rom) {
        String dataDir = app.getApplicationInfo().dataDir;
        VMOSSettings settings = VMOSSettings.defaultSettings(app, id, rom.getPath());
        settings.setAppDataDir(dataDir + "/");
        settings.setRomRootDir(dataDir + "/rom" + id + "/");
        settings.setVersionCode(3);
        return settings;
    }

    static LinkedBlockingQueue<Bundle> bootEvents(MultiVMsManager manager, int id) {
        LinkedBlockingQueue<Bundle> boot = new LinkedBlockingQueue<>();
        manager.subscribe(id, new VMEngineProxy.VMSubscriptionCallback(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_BOOT) {
            @Override
            public void onProgress(String event, Bundle progress) {
                boot.add(progress);
            }
        });
        return boot;
    }

    /**
     * The VM records: every VM's config is found (its env info beside it is not a VM), a VM
     * without a proxy has no screen state, and a VM id without an engine service class is refused.
     */
    @Test
    public void vmRecordsAndUnknownIds() {
        Application app = RuntimeEnvironment.getApplication();
        MultiVMsManager manager = MultiVMsManager.getSingleton();
        for (int id : new int[]{10, 11}) {
            manager.persistConfigAbsent(app, id, VMOSSettings.defaultSettings(app, id, "rom" + id))
                    .persistOsEnvAbsent(app, id, new com.galtator.core.VMOSEnvInfo());
        }
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (VMOSSettings vm : manager.loadAllVMs(app)) {
            ids.add(vm.mRomId);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(10, 11)), ids);
        assertEquals("rom10", manager.getSettings(app, 10).zipPath);
        assertTrue(manager.getVmScreenState(10).isEmpty());
        try {
            VMEngineServiceFactory.generateVmEngineService(5);
            org.junit.Assert.fail("VM 5 has no engine service");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A screenshot of a VM that has no proxy is reported as not saved, and no file appears. */
    @Test
    public void screenshotOfAnUnmanagedVmIsNotSaved() {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        org.junit.Assert.assertFalse(MultiVMsManager.getSingleton().saveScreenShotFile(12, shot.getPath()));
        org.junit.Assert.assertFalse(shot.exists());
    }

    /** A VM's window detached before its engine service is bound: there is nothing to tell the engine. */
    @Test
    public void aWindowOfAnUnboundVmIsDetached() {
        Application app = RuntimeEnvironment.getApplication();
        MultiVMsManager manager = MultiVMsManager.getSingleton();
        manager.initVMSetting(app, VMOSSettings.defaultSettings(app, 4, "rom4"));
        manager.detachedVmWindow(4, 1, null);
        manager.shutdownVM(4, 10);
    }

    /**
     * A host without room for a guest: the boot ends with the storage code and the engine is off.
     */
    @Test
    public void bootFailsWithoutFreeSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("native-lib");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 10, 1 << 10);
        int id = 4;
        serveEngine(app, id);
        MultiVMsManager manager = MultiVMsManager.getSingleton();
        VMOSSettings settings = settings(app, id, guestRom(app.getApplicationInfo().dataDir));
        manager.persistConfigAbsent(app, id, settings).initVMSetting(app, settings);
        LinkedBlockingQueue<Bundle> boot = bootEvents(manager, id);
        manager.startVmAuto(id).setupVm(id);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(boot.poll(20, TimeUnit.SECONDS));
        Bundle done = boot.poll(20, TimeUnit.SECONDS);
        assertNotNull(done);
        assertEquals(VMOSEngine.VMOSEventListener.BOOT_FAILED_STORAGE_NOT_ENOUGH, done.getInt("progress"));
        assertEquals(VMOSEngine.EngineState.OFF, VMOS.getInstance().findEngine(id).getState());
        manager.shutdownVM(id, 10);
    }

    /**
     * A VM of each guest version is set up, booted and shut down as the VM list asks: the engine
     * of its version unpacks the ROM, boots (boot subscribers hear it) and is off after shutdown.
     */
    @Test
    public void eachGuestVersionBootsAndShutsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("native-lib"); // loaded at the app's start (networklibrary), before any engine call
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        String dataDir = app.getApplicationInfo().dataDir;
        File rom = guestRom(dataDir);
        VMEngineProxy.DEFAULT_TIMEOUT_VIA_BROADCAST = 10;
        MultiVMsManager manager = MultiVMsManager.getSingleton();
        String[] versions = {"4.4", "5.1", "7.1"};
        for (int id = 1; id <= 3; id++) {
            String version = versions[id - 1];
            serveEngine(app, id);
            RomInfo romInfo = new RomInfo();
            romInfo.setSystemVersion(version);
            GsonUtil.objToFile(new File(dataDir, "rom/rom_info/v" + id), romInfo);
            VMOSSettings settings = settings(app, id, rom);
            settings.romInfoFile = "/rom/rom_info/v" + id;

            manager.persistConfigAbsent(app, id, settings).initVMSetting(app, settings);
            LinkedBlockingQueue<Bundle> boot = bootEvents(manager, id);
            manager.startVmAuto(id).setupVm(id);
            shadowOf(Looper.getMainLooper()).idle();

            Bundle started = boot.poll(20, TimeUnit.SECONDS);
            assertNotNull(version + " boot begins", started);
            assertEquals(1000, started.getInt("state"));
            Bundle done = boot.poll(20, TimeUnit.SECONDS);
            assertNotNull(version + " boot ends", done);
            assertEquals(version + " boots without error", 0, done.getInt("progress"));

            VMOSEngine engine = VMOS.getInstance().findEngine(id);
            assertEquals("com.galtator.core.vmos" + version.replace(".", "") + ".VMOS" + version.replace(".", "") + "Engine",
                    engine.getClass().getName());
            assertEquals(VMOSEngine.EngineState.ON, engine.getState());
            assertTrue(new File(dataDir + "/rom" + id + "/system/build.prop").exists());
            assertEquals(3, engine.getCurrentRomVersionCode());
            assertTrue(FileUtils.readFileToString(new File(dataDir + "/rom" + id + "/vmos.prop"), "UTF-8")
                    .contains("ro.vmos.id=" + id));

            assertEquals(VMEngineProxy.VM_EXIT_VIA_BROADCAST, manager.shutdownVM(id, 50));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(VMOSEngine.EngineState.OFF, engine.getState());
            assertEquals(13, manager.getSettings(app, id).vmstate);
            assertNull("the VM is no longer managed", manager.getVmScreenState(id).get("w_f"));
        }
    }
}
