/*
 * Prepares an unpacked guest ROM tree for this host and boots it as a virtual machine.
 * afterUnpackRom overwrites generic binaries and libraries in the tree with suffixed variants,
 * chosen by native gralloc version, SDK level, device brand and 32/64-bit support, then opens
 * permissions and runs native fixups. checkEnv gates the boot, and startVm resets the per-VM
 * socket tree, builds fake power-supply files, writes the init command, and starts worker threads,
 * audio and native input. Key and touch input go to 32-bit or 64-bit native entry points according
 * to the config, and bootSuccess and bootFailed set engine state and notify the shared listener.
 */
package com.galtator.core.vmos71;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.galtator.core.BaseVMOSContext;
import com.galtator.core.BaseVMOSEngineImpl;
import com.galtator.core.VMOSEngine;
import com.galtator.core.utils.CheckPhoneInfoTools;
import com.galtator.core.utils.SystemProperties;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.SensorUtil;
import com.galtator.core.utils.VMTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class VMOS71Engine extends BaseVMOSEngineImpl {
    public static final boolean STATISTICS_TIME = false;
    public long startTime;
    public long startPreparingStart = 0L;
    public Boolean DEBUG = false;
    public String TAG = VMOS71Engine.class.getName();
    public long startUnzipRomTime;
    public long startCopyRomTime;
    /**
     * Holds the first boot failure code; zero means none is recorded yet, and once it is set
     * bootFailed stops notifying the listener.
     */
    public int bootFailedReason = 0;

    public VMOS71Engine(Context context, int engineType) {
        super(context, engineType);
    }

    /**
     * Same as the two-argument form but also hands the 64-bit support flag to the base class.
     */
    public VMOS71Engine(Context mCtx, int engineType, boolean mSupport64Bit) {
        super(mCtx, engineType, mSupport64Bit);
    }

    /**
     * Reports a failure with no cause; it goes through bootFailed(int, Throwable), so only the
     * first code of this engine instance reaches the listener.
     */
    private void bootFailed(int errCode) {
        bootFailed(errCode, null);
    }

    /**
     * rootDir must end with a separator, since every path is built by plain string concatenation.
     * Each copy overwrites a generic name such as libui.so with a host-specific variant, so a
     * later copy to the same target wins. A missing source outside the FileNotFoundException
     * catches throws IOException, and the chmod and link fixups at the end are then never reached.
     * The method returns true whenever it completes.
     */
    @Override
    public boolean afterUnpackRom(String rootDir) throws IOException {
        // The native gralloc version picks the branch; any value other than 1 or 2 skips every
        // libui, libhostlibui and initlinker swap and goes straight to the binder step.
        int gralloc_ver = NativeUtil.check_gralloc_version();
        if (gralloc_ver == 2) {
            // On SDK 29 and later the _10 variants are used; below that the _81 init linkers and
            // the 71 ui libraries are used.
            if (Build.VERSION.SDK_INT >= 29) {
                // Huawei and Honor devices on 32-bit get the _10 variants of init, adbd and sh
                boolean isHuawei = (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor"));
                if (isHuawei) {
                    if (!vmosContext.getVmConfig().isSupport64bit()) {
                        FileUtils.copyFile(new File(rootDir + "init_10"), new File(rootDir + "init"));
                        FileUtils.copyFile(new File(rootDir + "sbin/adbd_10"), new File(rootDir + "sbin/adbd"));
                        FileUtils.copyFile(new File(rootDir + "system/bin/sh_10"), new File(rootDir + "system/bin/sh"));
                        // daemonsu is optional: it is replaced only if its _10 variant exists,
                        // while init, adbd and sh are copied unconditionally and throw if missing.
                        File daemonsu10 = new File(rootDir + "system/xbin/daemonsu_10");
                        if (daemonsu10.exists()) {
                            FileUtils.copyFile(daemonsu10, new File(rootDir + "system/xbin/daemonsu"));
                        }
                    }
                }
                // The 32-bit and 64-bit flags are checked independently, so a config supporting
                // both gets both sets of files, under lib and lib64.
                if (vmosContext.getVmConfig().isSupport32bit()) {
                    FileUtils.copyFile(new File(rootDir + "system/bin/initlinker32_10"), new File(rootDir + "system/bin/initlinker32"));
                    FileUtils.copyFile(new File(rootDir + "system/lib/libui10.so"), new File(rootDir + "system/lib/libui.so"));
                    FileUtils.copyFile(new File(rootDir + "system/lib/libhostlibui_10.so"), new File(rootDir + "system/lib/libhostlibui.so"));
                }
                if (vmosContext.getVmConfig().isSupport64bit()) {
                    FileUtils.copyFile(new File(rootDir + "system/bin/initlinker64_10"), new File(rootDir + "system/bin/initlinker64"));
                    FileUtils.copyFile(new File(rootDir + "system/lib64/libui10.so"), new File(rootDir + "system/lib64/libui.so"));
                    FileUtils.copyFile(new File(rootDir + "system/lib64/libhostlibui_10.so"), new File(rootDir + "system/lib64/libhostlibui.so"));
                }
            } else {
                if (vmosContext.getVmConfig().isSupport32bit()) {
                    FileUtils.copyFile(new File(rootDir + "system/bin/initlinker32_81"), new File(rootDir + "system/bin/initlinker32"));
                }
                if (vmosContext.getVmConfig().isSupport64bit()) {
                    FileUtils.copyFile(new File(rootDir + "system/bin/initlinker64_81"), new File(rootDir + "system/bin/initlinker64"));
                }
                // Missing 71 ui libraries are only printed and skipped, leaving whatever libui.so
                // and libhostlibui.so the ROM shipped; the _81 initlinker copies above sit outside
                // this catch and a missing one aborts the method.
                try {
                    if (vmosContext.getVmConfig().isSupport32bit()) {
                        FileUtils.copyFile(new File(rootDir + "system/lib/libhostlibui71.so"), new File(rootDir + "system/lib/libhostlibui.so"));
                        FileUtils.copyFile(new File(rootDir + "system/lib/libui71.so"), new File(rootDir + "system/lib/libui.so"));
                    }
                    if (vmosContext.getVmConfig().isSupport64bit()) {
                        FileUtils.copyFile(new File(rootDir + "system/lib64/libhostlibui71.so"), new File(rootDir + "system/lib64/libhostlibui.so"));
                        FileUtils.copyFile(new File(rootDir + "system/lib64/libui71.so"), new File(rootDir + "system/lib64/libui.so"));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (gralloc_ver == 1) {
            if (vmosContext.getVmConfig().isSupport32bit()) {
                // Gralloc version 1 always pairs libui51 with libhostlibui71; this libui copy is
                // outside the try, so only the hostlibui and initlinker copies can fail without
                // stopping the method.
                FileUtils.copyFile(new File(rootDir + "system/lib/libui51.so"), new File(rootDir + "system/lib/libui.so"));
                try {
                    FileUtils.copyFile(new File(rootDir + "system/lib/libhostlibui71.so"), new File(rootDir + "system/lib/libhostlibui.so"));
                    // initlinker32_51 is preferred only on SDK 23 and below, and only if it
                    // exists. For example, SDK 23 without the _51 file falls through to _71, as
                    // does every newer SDK.
                    if (Build.VERSION.SDK_INT <= 23 && new File(rootDir + "system/bin/initlinker32_51").exists()) {
                        FileUtils.copyFile(new File(rootDir + "system/bin/initlinker32_51"), new File(rootDir + "system/bin/initlinker32"));
                    } else {
                        FileUtils.copyFile(new File(rootDir + "system/bin/initlinker32_71"), new File(rootDir + "system/bin/initlinker32"));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (vmosContext.getVmConfig().isSupport64bit()) {
                FileUtils.copyFile(new File(rootDir + "system/lib64/libui51.so"), new File(rootDir + "system/lib64/libui.so"));
                try {
                    FileUtils.copyFile(new File(rootDir + "system/lib64/libhostlibui71.so"), new File(rootDir + "system/lib64/libhostlibui.so"));
                    // The 64-bit side has no _51 choice; initlinker64_71 is always used.
                    FileUtils.copyFile(new File(rootDir + "system/bin/initlinker64_71"), new File(rootDir + "system/bin/initlinker64"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // When 64-bit is not supported and getBdVer() returns 7, the current libbinder,
        // servicemanager and healthd are first saved under _b64 names and then replaced by the
        // _b32 copies. Every other case restores the saved _b64 set if one exists, so running this
        // again under the other condition puts the earlier files back.
        if (!vmosContext.getVmConfig().isSupport64bit() && NativeUtil.getBdVer() == 7) {
            FileUtils.copyFile(new File(rootDir + "system/lib/libbinder.so"), new File(rootDir + "system/lib/libbinder_b64.so"));
            FileUtils.copyFile(new File(rootDir + "system/bin/servicemanager"), new File(rootDir + "system/bin/servicemanager_b64"));
            FileUtils.copyFile(new File(rootDir + "sbin/healthd"), new File(rootDir + "sbin/healthd_b64"));

            FileUtils.copyFile(new File(rootDir + "system/lib/libbinder_b32.so"), new File(rootDir + "system/lib/libbinder.so"));
            FileUtils.copyFile(new File(rootDir + "system/bin/servicemanager_b32"), new File(rootDir + "system/bin/servicemanager"));
            FileUtils.copyFile(new File(rootDir + "sbin/healthd_b32"), new File(rootDir + "sbin/healthd"));
        } else {
            // Only libbinder_b64.so is checked; the servicemanager and healthd backups are copied
            // without a check, and a missing one throws IOException.
            if (new File(rootDir + "system/lib/libbinder_b64.so").exists()) {
                FileUtils.copyFile(new File(rootDir + "system/lib/libbinder_b64.so"), new File(rootDir + "system/lib/libbinder.so"));
                FileUtils.copyFile(new File(rootDir + "system/bin/servicemanager_b64"), new File(rootDir + "system/bin/servicemanager"));
                FileUtils.copyFile(new File(rootDir + "sbin/healthd_b64"), new File(rootDir + "sbin/healthd"));
            }
        }

        // Permissions are opened on the whole tree after all copies so the replaced files are
        // covered. fixLink then gets a path template with a %s placeholder, and the patch script
        // is passed to deRootfs only when it is present.
        NativeUtil.nativeRunConmand("chmod -R 777 " + rootDir);
        NativeUtil.fixLink(rootDir + "%s");
        if (new File(rootDir + "vmos_patch.sh").exists()) {
            NativeUtil.deRootfs(rootDir + "vmos_patch.sh");
        }
        return true;
    }

    /**
     * Sets the state ON before notifying, so a listener that reads the state in the callback sees
     * the engine running. bootFailedReason is not reset here, so after one failure, later failures
     * of this instance stay silent.
     */
    @Override
    public synchronized void bootSuccess(boolean finishInit) {
        setState(VMOSEngine.EngineState.ON);
        if (listener != null) listener.onBootSuccess(finishInit);
    }

    @Override
    public boolean checkEnv() {
        // This check runs first even when free space fails. Free space is tested before the CPU
        // checks, so a device failing both reports 1002, not 1003.
        boolean isRedFinger = CheckPhoneInfoTools.CheckRedfinger();
        if (!CheckPhoneInfoTools.checkFreeSpace()) {
            bootFailed(1002);
            return false;
        }
        // Each failure goes through bootFailed, which sets the state OFF and notifies the listener
        // only if no earlier code was recorded.
        if (isRedFinger || CheckPhoneInfoTools.checkX86()) {
            bootFailed(1003);
            return false;
        }
        return true;
    }

    @Override
    public void forceFlushFramebufferSurface() {
        NativeUtil.forceFlushFramebuffer();
    }

    /**
     * Returns a new VMOS71Context on every call; nothing here caches it.
     */
    @Override
    public BaseVMOSContext getBaseVMOSContext() {
        return new VMOS71Context();
    }

    /**
     * Picks the 64-bit or 32-bit native entry from the config; a negative native return maps to
     * false, and zero or a positive value to true.
     */
    @Override
    public boolean input_keyevent_impl(int keyCode) {
        boolean result = true;
        if (vmosContext.getVmConfig().isSupport64bit()) {
            if (VMTools.vmtools_input_keyevent64(keyCode) < 0) {
                result = false;
            }
        } else {
            if (VMTools.vmtools_input_keyevent(keyCode) < 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Follows the same rule as key events: the event and scale pass through unchanged, and a
     * negative native result gives false.
     */
    @Override
    public boolean input_touch(int id, int action, MotionEvent event, float scale) {
        boolean result = true;
        if (vmosContext.getVmConfig().isSupport64bit()) {
            if (VMTools.vmtools_input_event64(id, action, event, scale) < 0) {
                result = false;
            }
        } else {
            if (VMTools.vmtools_input_event(id, action, event, scale) < 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs the boot sequence on the caller's thread up to starting the workers. Order matters: the
     * build props and socket cleanup come first, the setup script must create dev/socket and the
     * vmhal files before init runs, and init_shell.sh is written before startShProc receives the
     * same text. Only IOException is caught here, so one thrown before the workers start skips
     * every remaining step and is reported through bootFailed with the storage code 1002.
     */
    @Override
    public void startVm() {
        try {
            String rootDir = vmosContext.vmConfig.getRomRootDir();
            String appDataDir = vmosContext.vmConfig.getAppDataDir();
            generateVMOSBuildProp(rootDir, vmosContext.vmId, vmosContext.deviceInfo, vmosContext.vmConfig);
            try {
                // Directory creation errors are swallowed, so startup continues even if the socket
                // directory could not be made; the parent is created before the per-VM directory.
                FileUtils.forceMkdir(new File(appDataDir + "osimg/socket"));
            } catch (IOException ignored) {
            }
            try {
                FileUtils.forceMkdir(new File(appDataDir + "osimg/socket/" + vmosContext.vmId));
            } catch (IOException ignored) {
            }
            // remove stale sockets left over from a previous run
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/start"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/zygote"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/zygote64"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/zygote32"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/zygote_mgr"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/rfopengles22501"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/rfserver"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/rftouch22801"));
            FileUtils.deleteQuietly(new File(appDataDir + "osimg/socket/" + vmosContext.vmId + "/rfaudio"));
            // These three entries live in the ROM's own dev/socket directory rather than in the
            // per-VM socket tree cleaned above.
            FileUtils.deleteQuietly(new File(rootDir + "dev/socket/bcs"));
            FileUtils.deleteQuietly(new File(rootDir + "dev/socket/bis"));
            FileUtils.deleteQuietly(new File(rootDir + "dev/socket/bhs"));
            // The battery level is read once here and written into the vmhal capacity file below;
            // nothing in this method updates it later.
            int currentBatteryLevel = SensorUtil.getBatteryLevel(mCtx);

            try {
                // All steps are joined into one newline-separated script and handed to a single
                // native call; any exception while building or running it is only printed, and
                // startVm carries on.
                String cmd = "";
                cmd += "mkdir -p " + rootDir + "dev/socket\n";
                cmd += "mkdir -p " + rootDir + "dev/myproc\n";
                cmd += "chmod -R 777 " + rootDir + "dev\n";
                cmd += "rm -rf " + rootDir + "dev/__properties__\n";
                cmd += "rm -rf " + rootDir + "dev/socket/*\n";
                cmd += "rm -rf " + rootDir + "dev/__kmsg__\n";
                cmd += "rm -rf " + rootDir + "dev/myproc/*\n";
                cmd += "rm -rf " + rootDir + "data/myproc/*\n";
                cmd += "rm -rf " + rootDir + "proc/map*\n";
                cmd += "rm -rf " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/__logcat__\n";
                cmd += "mkdir -p " + rootDir + "data/myproc\n";
                cmd += "mkdir -p " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal\n";
                cmd += "mkdir -p " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply\n";
                cmd += "mkdir -p " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery\n";
                cmd += "mkdir -p " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc\n";
                cmd += "mkdir -p " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/usb\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/capacity\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/temp\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/voltage_now\n";
                // capacity is touched and then filled with the host level; a level of 85, for
                // example, leaves a file holding 85. temp and voltage_now are created empty.
                cmd += "echo " + currentBatteryLevel + " > " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/capacity\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/type\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/status\n";
                cmd += "echo \"Battery\" > " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/type\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc/type\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc/online\n";
                cmd += "echo \"Mains\" > " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc/type\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/usb/type\n";
                cmd += "touch " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/usb/online\n";
                cmd += "mkdir -p " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/log\n";
                // The previous logcat file is kept as __my_logcat__.bak instead of being deleted,
                // and each start overwrites the older backup.
                cmd += "mv " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/log/__my_logcat__ " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/log/__my_logcat__.bak\n";
                cmd += "ln -s " + appDataDir + "osimg/socket/" + vmosContext.vmId + "/ " + rootDir + "dev/socket/socket\n";
                cmd += "ln -s " + appDataDir + "osimg/socket/ex_engine " + rootDir + "dev/socket/socket/ex_engine\n";
                cmd += "rm " + rootDir + "storage/self/primary\n";
                // storage/self/primary is replaced by a link to storage/emulated/0 inside the ROM
                // tree.
                cmd += "ln -s " + rootDir + "storage/emulated/0 " + rootDir + "storage/self/primary\n";

                // on Android 10+ the init linkers are linked from the app's native library dir
                if ((mCtx.getApplicationInfo().targetSdkVersion >= 29) && (Build.VERSION.SDK_INT >= 29)) {
                    String nativeLibraryDir = mCtx.getApplicationInfo().nativeLibraryDir;
                    // In this branch the 32-bit linker is always relinked, and the 64-bit one only
                    // when the config supports 64-bit. Both require the app's targetSdkVersion and
                    // the device SDK to be 29 or more.
                    cmd += "rm -rf " + rootDir + "system/bin/initlinker32\n";
                    cmd += "ln -s " + nativeLibraryDir + "/libinitlinker32.so " + rootDir + "system/bin/initlinker32\n";
                    if (vmosContext.getVmConfig().isSupport64bit()) {
                        cmd += "rm -rf " + rootDir + "system/bin/initlinker64\n";
                        cmd += "ln -s " + nativeLibraryDir + "/libinitlinker64.so " + rootDir + "system/bin/initlinker64\n";
                    }
                }
                NativeUtil.nativeRunConmand(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unless the root path contains the checked package string, both initlinker paths are
            // passed to rpllk with the prelinker libraries under appDataDir/vmb; the 64-bit call
            // runs even without 64-bit support.
            if (!rootDir.contains("com.galtator.pro")) {
                String vmb32dir = rootDir + "system/bin/initlinker32";
                NativeUtil.rpllk(vmb32dir, appDataDir + "vmb/libprelinker32.so");
                String vmb64dir = rootDir + "system/bin/initlinker64";
                NativeUtil.rpllk(vmb64dir, appDataDir + "vmb/libprelinker64.so");
            }
            // The host's ro.hardware, ro.product.board, ro.board.platform and ro.arch values, each
            // defaulting to an empty string, are combined natively into one key string that is
            // passed to init.
            String grallockeys = NativeUtil.getgrallockeys(
                    SystemProperties.get("ro.hardware", ""),
                    SystemProperties.get("ro.product.board", ""),
                    SystemProperties.get("ro.board.platform", ""),
                    SystemProperties.get("ro.arch", "")
            );
            int check_gralloc_ver = NativeUtil.check_gralloc_version();
            vmosContext.getDeviceInfo().getImei();
            String mac = vmosContext.getDeviceInfo().getMac();
            String serialno = vmosContext.getDeviceInfo().getSerialno();
            int width = vmosContext.getVmConfig().getWidth();
            int height = vmosContext.getVmConfig().getHeight();
            int dpi = vmosContext.getVmConfig().getDpi();

            boolean isHuawei = Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
            String shell = "";

            // On SDK 28 and later the flag after dpi is always 0; below that it is 1 on a brand
            // match and 0 otherwise. For example, 1080x1920 at 480 dpi on SDK 27 with a brand
            // match gives init 1080 1920 480 1, followed by mac, serial, gralloc keys, gralloc
            // version and rootDir.
            if (Build.VERSION.SDK_INT >= 28) {
                shell += rootDir + "init " + width + " " + height + " " + dpi + " 0 " + mac + " " + serialno + " " + grallockeys + " " + check_gralloc_ver + " " + rootDir + "\n";
            } else {
                shell += rootDir + "init " + width + " " + height + " " + dpi + " " + (isHuawei ? 1 : 0) + " " + mac + " " + serialno + " " + grallockeys + " " + check_gralloc_ver + " " + rootDir + "\n";
            }

            // The same command text is written as UTF-8 to init_shell.sh in the ROM root and
            // marked executable; startShProc below runs the text directly.
            File initsh = new File(rootDir, "init_shell.sh");
            FileUtils.writeStringToFile(initsh, shell, "UTF-8");
            initsh.setExecutable(true);

            // Huawei and Honor devices below Android 9 start zygote and the HW service from here
            if (Build.VERSION.SDK_INT < 28 && isHuawei) {
                // 64-bit configs use the 32/64 zygote starter and others the 32-bit one.
                // zygote_mgr and the HW service start only after that, and the HW service gets the
                // per-VM socket directory with a trailing separator.
                if (vmosContext.getVmConfig().isSupport64bit()) {
                    NativeUtil.startzygote_32_64(isHuawei);
                } else {
                    NativeUtil.startzygote71_32(isHuawei);
                }
                NativeUtil.zygote_mgr();
                HWServiceHelper.startHWService(
                        mCtx,
                        vmosContext.getVmConfig().getAppDataDir() + "osimg/socket/" + getVMOSContext().vmId + "/",
                        vmosContext.getVmConfig().getRomRootDir(),
                        vmosContext.getVmConfig().isSupport64bit()
                );
            }

            // StartVmRunnable and StartVmThread both receive this engine and run on their own
            // threads alongside the rest of startVm; the native audio manager is initialized
            // between their starts.
            StartVmRunnable startVmRunnable = new StartVmRunnable(this);
            new Thread(startVmRunnable).start();

            NativeAudioManagerUtil.getInstance().initNativeAudioManager(mCtx, listener);

            Thread startVmThread = new StartVmThread(this);
            startVmThread.start();

            // The init command starts before the native input side is set up with the configured
            // width and height, and the event listener is registered after that.
            startShProc(shell);
            VMTools.vmtools_init(vmosContext.getVmConfig().getWidth(), vmosContext.getVmConfig().getHeight(), 22501, 7);
            VMTools.setVMOSEventListener(listener);

            // Marks the window as ready; if a reset was requested before this point, the saved
            // surface, size and rotation are applied now at offset 0,0.
            mWindowHasInited = true;
            if (mResetWindowBeforeInit) {
                VMTools.vmtools_resetup_window(mResetSurface, 0, 0, mResetWidth, mResetHeight, mResetRot);
            }

            // Battery status is written as Full only at the very end, after the script created the
            // file; if an earlier IOException ended the method, status stays empty. The workers
            // already run by now, so a failure here is only printed and is no boot failure.
            String batteryDir = "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery";
            File batteryFile = new File(appDataDir, batteryDir);
            try {
                FileUtils.writeStringToFile(new File(batteryFile, "status"), "Full\n", "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            bootFailed(1002, e);
        }
    }

    /**
     * The state goes OFF on every call, but only the first nonzero code is stored and sent to the
     * listener. For example, bootFailed(1002) followed by bootFailed(1003) notifies once, with
     * 1002, because the second call finds bootFailedReason already set.
     */
    @Override
    public void bootFailed(int errCode, Throwable throwable) {
        setState(VMOSEngine.EngineState.OFF);
        if (bootFailedReason != 0) return;
        bootFailedReason = errCode;
        if (listener != null) listener.onBootFailed(errCode, throwable);
    }
}
