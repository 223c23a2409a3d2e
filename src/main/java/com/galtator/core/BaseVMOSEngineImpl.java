/*
 * What the engines of every guest version share (VMOS44Engine, VMOS51Engine, VMOS71Engine): the
 * VM's context, state, listener, screen and window setup, properties and the guest shell.
 * initVMOS unpacks the ROM archive (7z or zip) into the ROM root when the root does not hold that
 * version yet, then lets the engine adapt it (afterUnpackRom) and records the version. start
 * checks the host (checkEnv) and boots the guest (startVm); the engine reports the outcome
 * through bootSuccess and bootFailed. A window set before the engine's window layer is up is
 * kept and applied by the engine once it is (mResetWindowBeforeInit and the mReset fields).
 */
package com.galtator.core;

import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.VMTools;

import unnamed.VmEngineController;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class BaseVMOSEngineImpl implements VMOSEngine, VmEngineController {
    public static final String VERSION_FILE = "vmos_version";
    public static long BOOT_TIMEOUT_MS = 60000;

    public Context mCtx;
    public int engineType;
    public boolean mSupport64Bit;
    public BaseVMOSContext vmosContext;
    public VMOSEventListener listener;
    private volatile EngineState state = EngineState.UNINITIALIZED;

    public volatile boolean mWindowHasInited;
    public volatile boolean mResetWindowBeforeInit;
    public Surface mResetSurface;
    public int mResetWidth;
    public int mResetHeight;
    public float mResetRot;

    private int versionCode;
    public boolean backBtnLeft;
    private final List<String> systemProperties = new ArrayList<>();

    public BaseVMOSEngineImpl(Context ctx, int engine) {
        this(ctx, engine, false);
    }

    public BaseVMOSEngineImpl(Context ctx, int engine, boolean support64Bit) {
        mCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        engineType = engine;
        mSupport64Bit = support64Bit;
        vmosContext = getBaseVMOSContext();
        vmosContext.vmId = engine;
    }

    public abstract boolean checkEnv();

    public abstract boolean afterUnpackRom(String rootDir) throws IOException;

    public abstract void startVm();

    public abstract BaseVMOSContext getBaseVMOSContext();

    public abstract boolean input_keyevent_impl(int keyCode);

    public abstract void bootSuccess(boolean success);

    public abstract void bootFailed(int reason, Throwable e);

    @Override
    public boolean initVMOS(String romArchive, int version, String romRootDir) {
        VMOSSettings config = vmosContext.getVmConfig();
        if (config != null && romRootDir != null) {
            config.setRomRootDir(romRootDir);
        }
        String root = getRomRootDir();
        if (root == null) {
            return false;
        }
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        try {
            if (readVersion(root) < version || !new File(root).isDirectory()) {
                if (romArchive == null || !new File(romArchive).isFile()) {
                    bootFailed(VMOSEventListener.BOOT_FAILED_UNZIP_FAILED, null);
                    return false;
                }
                unpack(new File(romArchive), new File(root));
            }
            if (!afterUnpackRom(root)) {
                return false;
            }
        } catch (IOException e) {
            bootFailed(VMOSEventListener.BOOT_FAILED_UNZIP_FAILED, e);
            return false;
        }
        saveVersionCode(version);
        setState(EngineState.OFF);
        return true;
    }

    /**
     * Unpacks a ROM archive (7z, else zip) into root; an entry that would land outside root fails it.
     */
    public static void unpack(File archive, File root) throws IOException {
        FileUtils.forceMkdir(root);
        String rootPath = root.getCanonicalPath() + File.separator;
        if (archive.getName().toLowerCase().endsWith(".7z")) {
            try (SevenZFile sevenZ = new SevenZFile(archive)) {
                SevenZArchiveEntry entry;
                while ((entry = sevenZ.getNextEntry()) != null) {
                    File out = target(rootPath, entry.getName());
                    if (entry.isDirectory()) {
                        FileUtils.forceMkdir(out);
                        continue;
                    }
                    FileUtils.forceMkdirParent(out);
                    try (OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[65536];
                        int n;
                        while ((n = sevenZ.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
            }
        } else {
            try (ZipFile zip = new ZipFile(archive)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File out = target(rootPath, entry.getName());
                    if (entry.isDirectory()) {
                        FileUtils.forceMkdir(out);
                        continue;
                    }
                    try (InputStream in = zip.getInputStream(entry)) {
                        FileUtils.copyInputStreamToFile(in, out);
                    }
                }
            }
        }
    }

    private static File target(String rootPath, String name) throws IOException {
        File out = new File(rootPath, name);
        if (!out.getCanonicalPath().startsWith(rootPath)) {
            throw new IOException("archive entry outside the rom root: " + name);
        }
        return out;
    }

    private static int readVersion(String root) {
        File file = new File(root, VERSION_FILE);
        try {
            return file.exists() ? Integer.parseInt(FileUtils.readFileToString(file, "UTF-8").trim()) : -1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Starts the guest's zygote with the engine's start call (started is its result) and waits
     * while the engine boots until the zygote manager reports the guest up, then reports the boot;
     * a failed start, or a guest not up within BOOT_TIMEOUT_MS, fails it.
     */
    public void awaitBoot(int started) {
        if (started < 0) {
            bootFailed(VMOSEventListener.BOOT_FAILED_BOOT_ERROR, null);
            return;
        }
        long end = System.currentTimeMillis() + BOOT_TIMEOUT_MS;
        while (getState() == EngineState.BOOTING) {
            if (NativeUtil.zygote_mgr() >= 0) {
                bootSuccess(true);
                return;
            }
            if (System.currentTimeMillis() > end) {
                bootFailed(VMOSEventListener.BOOT_FAILED_BOOT_ERROR, null);
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void saveVersionCode(int code) {
        versionCode = code;
        String root = getRomRootDir();
        if (root != null) {
            try {
                FileUtils.writeStringToFile(new File(root, VERSION_FILE), String.valueOf(code), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentRomVersionCode() {
        String root = getRomRootDir();
        return root == null ? -1 : readVersion(root);
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean start() {
        if (!checkEnv()) {
            return false;
        }
        setState(EngineState.BOOTING);
        startVm();
        return true;
    }

    @Override
    public boolean resetup_window(Surface surface, int x, int y, int w, int h, float f) {
        if (!mWindowHasInited) {
            mResetSurface = surface;
            mResetWidth = w;
            mResetHeight = h;
            mResetRot = f;
            mResetWindowBeforeInit = true;
            return true;
        }
        return VMTools.vmtools_resetup_window(surface, x, y, w, h, f);
    }

    @Override
    public boolean resetup_window(Surface surface, int x, int y, int w, int h, float f, int i) {
        if (!mWindowHasInited) {
            return resetup_window(surface, x, y, w, h, f);
        }
        return VMTools.vmtools_resetup_window2(surface, x, y, w, h, f, i);
    }

    @Override
    public boolean remove_window(int windowId) {
        return VMTools.vmtools_removeSubWindow(windowId);
    }

    @Override
    public boolean setScreenSize(int width, int height, int dpi) {
        VMOSSettings config = vmosContext.getVmConfig();
        if (config == null || width <= 0 || height <= 0 || dpi <= 0) {
            return false;
        }
        config.width = width;
        config.height = height;
        config.dpi = dpi;
        return true;
    }

    @Override
    public int[] getScreenSize() {
        VMOSSettings config = vmosContext.getVmConfig();
        return config == null ? null : new int[]{config.width, config.height, config.dpi};
    }

    @Override
    public void setState(EngineState state) {
        this.state = state;
    }

    @Override
    public EngineState getState() {
        return state;
    }

    @Override
    public String getRomRootDir() {
        VMOSSettings config = vmosContext.getVmConfig();
        return config == null ? null : config.getRomRootDir();
    }

    @Override
    public VMOSContext getVMOSContext() {
        return vmosContext;
    }

    /**
     * Stops the guest and its window layer; the engine is OFF afterwards.
     */
    @Override
    public void shutdown() {
        setState(EngineState.SHUTTING_DOWN);
        NativeUtil.killRom();
        mWindowHasInited = false;
        mResetWindowBeforeInit = false;
        setState(EngineState.OFF);
    }

    @Override
    public boolean input_keyevent(int value) {
        return input_keyevent_impl(value);
    }

    @Override
    public void setEnableVirtualBtn(boolean isEnable) {
        VMOSSettings config = vmosContext.getVmConfig();
        if (config != null) {
            config.enableVirtualBtn = isEnable;
        }
    }

    @Override
    public void setVMOSEventListener(VMOSEventListener l) {
        listener = l;
    }

    /**
     * Each property is "name=value"; they go to the guest's property store.
     */
    @Override
    public void setSystemProperty(List<String> props) {
        systemProperties.clear();
        for (String prop : props) {
            addSystemProperty(prop);
        }
    }

    @Override
    public void addSystemProperty(String prop) {
        int eq = prop.indexOf('=');
        if (eq <= 0) {
            return;
        }
        systemProperties.add(prop);
        NativeUtil.setsdr1(prop.substring(0, eq), prop.substring(eq + 1));
    }

    /**
     * Runs the guest's init command line in the ROM root on its own thread and reports the
     * process id (or the failure) to the listener.
     */
    @Override
    public void startShProc(String shPfad) {
        String root = getRomRootDir();
        new Thread(() -> {
            int pid = NativeUtil.forkAndExecveWithRootDir(shPfad.trim(), root);
            if (listener == null) {
                return;
            }
            if (pid > 0) {
                listener.onShProcStarted(pid);
            } else {
                listener.onShProcStartInMainBlocked("guest shell not started", shPfad);
            }
        }, "vm_sh").start();
    }

    @Override
    public void setOpenAdb(boolean isOpen) {
        VMOSSettings config = vmosContext.getVmConfig();
        if (config != null) {
            config.isOpenAdb = isOpen;
        }
    }

    @Override
    public void setBackBtnLeft(boolean left) {
        backBtnLeft = left;
    }

    /**
     * Writes the guest's identity properties (the VM id, its device ids, screen and the
     * properties set so far) into the ROM root's vmos.prop, which the guest's init reads.
     */
    public void generateVMOSBuildProp(String rootDir, int vmId, BaseVMOSContext.DeviceInfo deviceInfo, VMOSSettings config) throws IOException {
        StringBuilder prop = new StringBuilder();
        prop.append("ro.vmos.id=").append(vmId).append('\n');
        if (deviceInfo != null) {
            prop.append("ro.serialno=").append(deviceInfo.getSerialno()).append('\n');
            prop.append("ro.vmos.imei=").append(deviceInfo.getImei()).append('\n');
            prop.append("ro.vmos.mac=").append(deviceInfo.getMac()).append('\n');
        }
        if (config != null) {
            prop.append("ro.sf.lcd_density=").append(config.dpi).append('\n');
            prop.append("persist.vmos.adb=").append(config.isOpenAdb ? 1 : 0).append('\n');
        }
        for (String p : systemProperties) {
            prop.append(p).append('\n');
        }
        FileUtils.writeStringToFile(new File(rootDir, "vmos.prop"), prop.toString(), "UTF-8");
    }

    // The engine under the start path's names (VmEngineController)

    @Override
    public int getEngineVersion() {
        return getCurrentRomVersionCode();
    }

    @Override
    public BaseVMOSContext getVmosContext() {
        return vmosContext;
    }

    /**
     * Adapts the unpacked ROM in the VM's root to this host (afterUnpackRom) for the given ROM
     * version.
     */
    @Override
    public void configure(int romIndex, int versionCode, String flavor) {
        String root = getRomRootDir();
        if (root == null) {
            return;
        }
        try {
            if (afterUnpackRom(root.endsWith("/") ? root : root + "/")) {
                setState(EngineState.OFF);
            }
        } catch (IOException e) {
            bootFailed(VMOSEventListener.BOOT_FAILED_UNZIP_FAILED, e);
        }
    }

    @Override
    public void applyVersion(int versionCode) {
        saveVersionCode(versionCode);
    }

    /**
     * The start path's listener hears boot failures, the guest shell's troubles and is asked for
     * root and GPU details, as the engine's own listener would be.
     */
    @Override
    public void setCallback(VmEngineController.BootCallback state) {
        setVMOSEventListener(new VMOSEventListener() {
            @Override
            public void onBootSuccess(boolean isBootSuccess) {
                state.onEngineProgress(100);
            }

            @Override
            public void onShProcStarted(int pid) {
                state.onEngineLog("sh", "started " + pid);
            }

            @Override
            public void onShProcStartInMainBlocked(String msg, String shPfad) {
                state.onEngineLog("sh", msg);
            }

            @Override
            public boolean enableROOT() {
                return state.needsRootAccess();
            }

            @Override
            public void onBootFailed(int code, Throwable tr) {
                state.onBootFailed(code, tr);
            }

            @Override
            public Pair<String, String> getDefaultGpuInformation() {
                return state.getGpuInfo();
            }

            @Override
            public String getActivityAllowedCpus() {
                return null;
            }

            @Override
            public void onFrameBuffer(byte[] bytes, int dispwindow, int dispScreenNum) {
            }

            @Override
            public void onOutputVmAudioStream(byte[] bytes, int index, int orientation) {
            }

            @Override
            public void onCameraPreview(String myDateFormat, byte[] bytes, int width, int height) {
            }

            @Override
            public void updateFpsStats(int vmCallRate, float vmBlockRun) {
            }
        });
    }

    @Override
    public void setVirtualBtn(boolean enable) {
        setEnableVirtualBtn(enable);
    }

    @Override
    public boolean startEngine() {
        return start();
    }

    @Override
    public boolean injectKey(int keyCode) {
        return input_keyevent(keyCode);
    }

    @Override
    public boolean setSurface(Surface surface, int x, int y, int width, int height, float scale, int rotation) {
        return resetup_window(surface, x, y, width, height, scale, rotation);
    }

    @Override
    public boolean injectTouch(int pointerIndex, int action, MotionEvent event, float pressure) {
        return input_touch(pointerIndex, action, event, pressure);
    }

    @Override
    public boolean stop(int window) {
        return remove_window(window);
    }

    @Override
    public boolean onCommand(int keyCode) {
        return input_keyevent(keyCode);
    }

    @Override
    public void release() {
        shutdown();
    }
}
