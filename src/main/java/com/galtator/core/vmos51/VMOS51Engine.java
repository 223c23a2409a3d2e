/*
 * Boots an Android guest from an unpacked ROM tree and routes input and boot results for it.
 * checkEnv gates the boot on free space and host type. afterUnpackRom swaps ROM binaries and
 * libraries to match the host's gralloc version, Android level and binder mode. startVm prepares
 * socket and power-supply directories, writes the init command line to init_shell.sh, starts
 * helper threads and the native shell, then sets up display tooling. Boot results reach the
 * inherited listener through bootSuccess and bootFailed, and bootFailedReason lets only the first
 * failure through.
 */
package com.galtator.core.vmos51;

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
import com.galtator.core.utils.XposeUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class VMOS51Engine extends BaseVMOSEngineImpl {

    /**
     * Zero means no failure has been reported yet. The first nonzero reason stored by bootFailed
     * stays for the engine's life, since no shown code resets it.
     */
    public int bootFailedReason = 0;

    public VMOS51Engine(Context context, int code) {
        super(context, code);
    }

    public VMOS51Engine(Context ctx, int engineCode, boolean hasVmbWri) {
        super(ctx, engineCode, hasVmbWri);
    }

    /**
     * A new VMOS51Context is created on every call, so a caller that needs one shared instance
     * must keep the result.
     */
    @Override
    public BaseVMOSContext getBaseVMOSContext() {
        return new VMOS51Context();
    }

    /**
     * Free space is checked first, so a device that is both short on space and x86 reports 1002,
     * not 1003. Either failure goes through bootFailed, which sets the state to OFF and notifies
     * the listener before false is returned.
     */
    @Override
    public boolean checkEnv() {
        boolean customBuild = CheckPhoneInfoTools.CheckRedfinger();
        boolean spaceOK = CheckPhoneInfoTools.checkFreeSpace();
        if (!spaceOK) {
            bootFailed(1002);
            return false;
        }
        if (customBuild || CheckPhoneInfoTools.checkX86()) {
            bootFailed(1003);
            return false;
        }
        return true;
    }

    /**
     * All paths are built by plain concatenation, so romRootDir must end with a separator; with
     * "/data/rom/" the first copy reads "/data/rom/init_10". An IOException from a missing
     * mandatory source aborts the remaining steps and propagates to the caller.
     */
    @Override
    public boolean afterUnpackRom(String romRootDir) throws IOException {
        int grallocVersion2 = NativeUtil.check_gralloc_version();
        // Gralloc version 2 on API 29 or later takes the _10 variants. On older releases it takes
        // the _81 linker and, where present, the 71 libraries. Version 1 takes the 51 libui and
        // the optional 71 files, and any other value leaves these files untouched.
        if(grallocVersion2 == 2) {
            if(Build.VERSION.SDK_INT >= 29) {
                String brand = Build.BRAND;
                boolean isHuawei = brand.toLowerCase().equals("huawei") || brand.toLowerCase().equals("honor");
                // Only for the two brand strings, compared in lowercase, are init, adbd and sh
                // replaced. daemonsu is replaced only when its _10 variant exists.
                if(isHuawei) {
                    FileUtils.copyFile(new File(romRootDir + "init_10"), new File(romRootDir + "init"));
                    FileUtils.copyFile(new File(romRootDir + "sbin/adbd_10"), new File(romRootDir + "sbin/adbd"));
                    FileUtils.copyFile(new File(romRootDir + "system/bin/sh_10"), new File(romRootDir + "system/bin/sh"));
                    File xsu10 = new File(romRootDir + "system/xbin/daemonsu_10");
                    if(xsu10.exists()) {
                        FileUtils.copyFile(xsu10, new File(romRootDir + "system/xbin/daemonsu"));
                    }
                }
                FileUtils.copyFile(new File(romRootDir + "system/bin/initlinker32_10"), new File(romRootDir + "system/bin/initlinker32"));
                FileUtils.copyFile(new File(romRootDir + "system/lib/libui10.so"), new File(romRootDir + "system/lib/libui.so"));
                FileUtils.copyFile(new File(romRootDir + "system/lib/libhostlibui_10.so"), new File(romRootDir + "system/lib/libhostlibui.so"));
            }else {
                FileUtils.copyFile(new File(romRootDir + "system/bin/initlinker32_81"), new File(romRootDir + "system/bin/initlinker32"));
                if(new File(romRootDir + "system/lib/libhostlibui71.so").exists()) {
                    FileUtils.copyFile(new File(romRootDir + "system/lib/libhostlibui71.so"), new File(romRootDir + "system/lib/libhostlibui.so"));
                }
                if(new File(romRootDir + "system/lib/libui71.so").exists()) {
                    FileUtils.copyFile(new File(romRootDir + "system/lib/libui71.so"), new File(romRootDir + "system/lib/libui.so"));
                }
            }
        }else if(grallocVersion2 == 1) {
            FileUtils.copyFile(new File(romRootDir + "system/lib/libui51.so"), new File(romRootDir + "system/lib/libui.so"));
            if(new File(romRootDir + "system/lib/libhostlibui71.so").exists()) {
                FileUtils.copyFile(new File(romRootDir + "system/lib/libhostlibui71.so"), new File(romRootDir + "system/lib/libhostlibui.so"));
            }
            if(new File(romRootDir + "system/bin/initlinker32_71").exists()) {
                FileUtils.copyFile(new File(romRootDir + "system/bin/initlinker32_71"), new File(romRootDir + "system/bin/initlinker32"));
            }
        }
        // When isSupport64bit is false and getBdVer returns 7, the current libbinder and
        // servicemanager are first saved under the _b64 names and only then overwritten by the
        // _b32 files; reversing that order would lose the originals. Otherwise an existing _b64
        // set is copied back into place, restoring the files an earlier pass of the first branch
        // replaced.
        if (!this.vmosContext.getVmConfig().isSupport64bit() && NativeUtil.getBdVer() == 7) {
            FileUtils.copyFile(new File(romRootDir + "system/lib/libbinder.so"), new File(romRootDir + "system/lib/libbinder_b64.so"));
            FileUtils.copyFile(new File(romRootDir + "system/bin/servicemanager"), new File(romRootDir + "system/bin/servicemanager_b64"));

            FileUtils.copyFile(new File(romRootDir + "system/lib/libbinder_b32.so"), new File(romRootDir + "system/lib/libbinder.so"));
            FileUtils.copyFile(new File(romRootDir + "system/bin/servicemanager_b32"), new File(romRootDir + "system/bin/servicemanager"));
        }else if(new File(romRootDir + "system/lib/libbinder_b64.so").exists()) {
            FileUtils.copyFile(new File(romRootDir + "system/lib/libbinder_b64.so"), new File(romRootDir + "system/lib/libbinder.so"));
            FileUtils.copyFile(new File(romRootDir + "system/bin/servicemanager_b64"), new File(romRootDir + "system/bin/servicemanager"));
        }
        // The permission change runs after every copy, so the newly written files are covered too.
        NativeUtil.nativeRunConmand("chmod -R 777 " + romRootDir);
        NativeUtil.fixLink(romRootDir + "%s");

        // The patch script is optional and goes to deRootfs only when it is present in the ROM
        // root.
        if(new File(romRootDir + "vmos_patch.sh").exists()) {
            NativeUtil.deRootfs(romRootDir + "vmos_patch.sh");
        }
        return true;
    }

    /**
     * Steps run in a fixed order: ROM preparation and build.prop, socket cleanup, the setup
     * script, the init command line, helper threads, the native shell, and finally display
     * tooling. An IOException in the outer block before the helper threads start skips every
     * later step, including the battery status write, and is reported through bootFailed with
     * the storage code 1002.
     */
    @Override
    public void startVm() {
        try{
            String romRootDir = vmosContext.vmConfig.getRomRootDir();
            String socketAbsPath = vmosContext.vmConfig.getAppDataDir();
            XposeUtil.handleXposeSuport(romRootDir);
            generateVMOSBuildProp(romRootDir, vmosContext.vmId, vmosContext.deviceInfo, vmosContext.vmConfig);
            // failures while creating the socket directories do not stop the boot
            try {
                // socketAbsPath is concatenated directly, so like romRootDir it must end with a
                // separator.
                FileUtils.forceMkdir(new File(socketAbsPath + "osimg/socket"));
            } catch (IOException ignored) {
            }
            try {
                FileUtils.forceMkdir(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId));
            } catch (IOException ignored) {
            }
            // Leftover entries under the directory named by vmosContext.vmId, and three dev/socket
            // entries, are removed before boot. deleteQuietly does not throw when a path is
            // absent.
            FileUtils.deleteQuietly(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/start"));
            FileUtils.deleteQuietly(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/zygote"));
            FileUtils.deleteQuietly(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/rfopengles22501"));
            FileUtils.deleteQuietly(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/rfserver"));
            FileUtils.deleteQuietly(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/rftouch22801"));
            FileUtils.deleteQuietly(new File(socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/rfaudio"));
            FileUtils.deleteQuietly(new File(romRootDir + "dev/socket/bcs"));
            FileUtils.deleteQuietly(new File(romRootDir + "dev/socket/bis"));
            FileUtils.deleteQuietly(new File(romRootDir + "dev/socket/bhs"));

            // The script below writes this level into the battery capacity file, so the guest
            // starts with the host's current value.
            int batteryLevel = SensorUtil.getBatteryLevel(mCtx);
            try {
                // All commands are collected into one newline-separated script and run in a single
                // nativeRunConmand call. An exception there is printed, and the boot continues.
                String initShell = "";
                initShell = initShell + "mkdir -p " + romRootDir + "dev/socket\n";
                initShell = initShell + "mkdir -p " + romRootDir + "dev/myproc\n";
                initShell = initShell + "chmod -R 777 " + romRootDir + "dev\n";
                initShell = initShell + "rm -rf " + romRootDir + "dev/__properties__\n";
                initShell = initShell + "rm -rf " + romRootDir + "dev/socket/*\n";
                initShell = initShell + "rm -rf " + romRootDir + "dev/__kmsg__\n";
                initShell = initShell + "rm -rf " + romRootDir + "dev/myproc/*\n";
                initShell = initShell + "rm -rf " + romRootDir + "data/myproc/*\n";
                initShell = initShell + "rm -rf " + romRootDir + "proc/map*\n";
                initShell = initShell + "mkdir -p " + romRootDir + "data/myproc\n";
                initShell = initShell + "mkdir -p " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal\n";
                initShell = initShell + "mkdir -p " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply\n";
                initShell = initShell + "mkdir -p " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery\n";
                initShell = initShell + "mkdir -p " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc\n";
                initShell = initShell + "mkdir -p " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/usb\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/capacity\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/temp\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/voltage_now\n";
                // The echo follows the touch of the same file, so capacity ends up holding the
                // number, for example "85".
                initShell = initShell + "echo " + batteryLevel + " > " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/capacity\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/type\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/status\n";
                initShell = initShell + "echo \"Battery\" > " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery/type\n";

                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc/type\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc/online\n";
                initShell = initShell + "echo \"Mains\" > " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/dc/type\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/usb/type\n";
                initShell = initShell + "touch " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/usb/online\n";

                initShell = initShell + "mkdir -p " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/log\n";
                initShell = initShell + "mv " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/log/__my_logcat__ " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/log/__my_logcat__.bak\n";
                // The socket directory named by vmosContext.vmId appears inside the ROM as
                // dev/socket/socket. The ex_engine link is created through that link, so it lands
                // in the host socket directory.
                initShell = initShell + "ln -s " + socketAbsPath + "osimg/socket/" + vmosContext.vmId + "/ " + romRootDir + "dev/socket/socket\n";
                initShell = initShell + "ln -s " + socketAbsPath + "osimg/socket/ex_engine " + romRootDir + "dev/socket/socket/ex_engine\n";
                initShell = initShell + "rm " + romRootDir + "storage/self/primary\n";
                initShell = initShell + "ln -s " + romRootDir + "storage/emulated/0 " + romRootDir + "storage/self/primary\n";
                // The linker binaries are replaced by symlinks into the app's native library
                // directory only when both the app's target SDK and the device are at API 29 or
                // higher. The 64-bit link is added only when isSupport64bit is true. pkgName holds
                // that directory path, not a package name.
                if(mCtx.getApplicationInfo().targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= 29) {
                    String pkgName = mCtx.getApplicationInfo().nativeLibraryDir;
                    initShell = initShell + "rm -rf " + romRootDir + "system/bin/initlinker32\n";
                    initShell = initShell + "ln -s " + pkgName + "/libinitlinker32.so " + romRootDir + "system/bin/initlinker32\n";
                    if(this.vmosContext.getVmConfig().isSupport64bit()) {
                        initShell = initShell + "rm -rf " + romRootDir + "system/bin/initlinker64\n";
                        initShell = initShell + "ln -s " + pkgName + "/libinitlinker64.so " + romRootDir + "system/bin/initlinker64\n";
                    }
                }
                NativeUtil.nativeRunConmand(initShell);
            } catch (Exception shellError) {
                shellError.printStackTrace();
            }
            // rpllk is skipped when the ROM path contains "com.galtator.pro". Otherwise both linkers
            // are passed with their prelinker libraries under vmb.
            if(!romRootDir.contains("com.galtator.pro")) {
                NativeUtil.rpllk(romRootDir + "/system/bin/initlinker32", socketAbsPath + "/vmb/libprelinker32.so");
                NativeUtil.rpllk(romRootDir + "/system/bin/initlinker64", socketAbsPath + "/vmb/libprelinker64.so");
            }
            // The four host properties default to empty strings when unset and go to
            // getgrallockeys, whose result becomes an argument on the init line.
            String grallockeys = NativeUtil.getgrallockeys(SystemProperties.get("ro.hardware", ""), SystemProperties.get("ro.product.board", ""), SystemProperties.get("ro.board.platform", ""), SystemProperties.get("ro.arch", ""));
            int grallocVersion = NativeUtil.check_gralloc_version();
            String imei = vmosContext.getDeviceInfo().getImei();
            String mac = vmosContext.getDeviceInfo().getMac();
            String serialno = vmosContext.getDeviceInfo().getSerialno();
            int width = vmosContext.getVmConfig().getWidth();
            int height = vmosContext.getVmConfig().getHeight();
            int dpi = vmosContext.getVmConfig().getDpi();
            boolean needHuaweiLunch = Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
            String strShell;
            // From API 28 the fourth init argument is always 0; below that it is 1 only for the
            // matching brands. For a 720x1280 screen at 320 dpi on API 28, the line reads
            // "<romRootDir>init 720 1280 320 0 <mac> <serialno> <keys> <gralloc> <imei>".
            if(Build.VERSION.SDK_INT >= 28) {
                strShell = romRootDir + "init " + width + " " + height + " " + dpi + " 0 " + mac + " " + serialno + " " + grallockeys + " " + grallocVersion + " " + imei + "\n";
            }else {
                strShell = strShell = romRootDir + "init " + width + " " + height + " " + dpi + " " + (needHuaweiLunch ? 1 : 0) + " " + mac + " " + serialno + " " + grallockeys + " " + grallocVersion + " " + imei + "\n";
            }
            // The same string is written to init_shell.sh in the ROM root, marked executable, and
            // also passed to startShProc below.
            File file = new File(romRootDir, "init_shell.sh");
            FileUtils.writeStringToFile(file, strShell, "UTF-8");
            file.setExecutable(true);
            // Zygote management and the four hardware services start only below API 28 on the
            // matching brands. The data directory passed ends in the socket directory plus a
            // trailing slash.
            if(Build.VERSION.SDK_INT < 28) {
                if(needHuaweiLunch) {
                    NativeUtil.startzygote(needHuaweiLunch);
                    NativeUtil.zygote_mgr();
                    HWServiceHelper.startHWService(mCtx, vmosContext.getVmConfig().getAppDataDir() + "osimg/socket/" + getVMOSContext().vmId + "/", vmosContext.getVmConfig().getRomRootDir());
                }
            }
            // Both helper threads start before startShProc, so they run alongside the guest's
            // init.
            EngineInitTask engineInitTask = new EngineInitTask(this);
            new Thread(engineInitTask).start();
            NativeAudioManagerUtil.getInstance().initNativeAudioManager(mCtx, listener);

            new EngineSetupThread(this).start();
            startShProc(strShell);
            // 22501 also appears in the name of the rfopengles22501 socket deleted above.
            VMTools.vmtools_init(vmosContext.getVmConfig().getWidth(), vmosContext.getVmConfig().getHeight(), 22501, 5);
            VMTools.setVMOSEventListener(listener);
            // The flag is set only after vmtools_init. A window reset requested before this point
            // is replayed here from the mReset fields, with the stored surface, size and rotation.
            mWindowHasInited = true;
            if(mResetWindowBeforeInit) {
                VMTools.vmtools_resetup_window(mResetSurface, 0, 0, mResetWidth, mResetHeight, mResetRot);
            }

            // battril resolves to the battery directory created by the setup script. "Full" is
            // written only after every earlier step finished without an IOException. The helper
            // threads already run by now, so a failure here is only printed.
            String rootdir =  "osimg/socket/" + vmosContext.vmId + "/vmhal/power_supply/battery" ;
            File battril = new File(socketAbsPath, rootdir);
            try {
                FileUtils.writeStringToFile(new File(battril, "status"), "Full\n", "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }catch (IOException e) {
            e.printStackTrace();
            bootFailed(1002, e);
        }
    }

    @Override
    public void forceFlushFramebufferSurface() {
        NativeUtil.forceFlushFramebuffer();
    }

    @Override
    public boolean input_keyevent_impl(int paramInt) {
        // A native result of zero or more means success; for example, -1 yields false.
        return (VMTools.vmtools_input_keyevent(paramInt) >= 0) ? true : false;
    }

    /**
     * Same convention: a negative result from vmtools_input_event is reported as false.
     */
    @Override
    public boolean input_touch(int x, int y, MotionEvent event, float ss) {
        return (VMTools.vmtools_input_event(x, y, event, ss) >= 0) ? true :false;
    }

    /**
     * Synchronized, so concurrent success reports set the state and call the listener one at a
     * time. When the listener is null, the state still becomes ON.
     */
    @Override
    public synchronized void bootSuccess(boolean isSuc) {
        setState(VMOSEngine.EngineState.ON);
        if(null != listener) {
            listener.onBootSuccess(isSuc);
        }
    }

    /**
     * The state becomes OFF on every call, but only the first nonzero reason is stored and
     * delivered. After 1002, a later 1003 changes nothing for the listener. A reason of 0 is
     * stored as 0, so it does not block later reports.
     */
    @Override
    public void bootFailed(int reason, Throwable e) {
        setState(VMOSEngine.EngineState.OFF);
        if(bootFailedReason != 0) {
            return;
        }
        bootFailedReason = reason;

        if(null != listener) {
            listener.onBootFailed(reason, e);
        }
    }

    /**
     * Shorthand that checkEnv uses for failures with no exception attached.
     */
    private void bootFailed(int reason) {
        bootFailed(reason, null);
    }
}
