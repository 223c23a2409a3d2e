/*
 * Prepares an unpacked guest ROM for the host device and boots it. checkEnv rejects hosts that are
 * short of free space or match a platform check. afterUnpackRom copies variant libraries and
 * binaries over the active names to match the host gralloc and binder versions. startVm rebuilds
 * the per-VM socket and power-supply tree, writes init_shell.sh, and starts the engine threads and
 * the tool layer. The boot result reaches the listener through bootSuccess and bootFailed, and
 * only the first failure reason is kept and reported.
 */
package com.galtator.core.vmos44;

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

public class VMOS44Engine extends BaseVMOSEngineImpl {

    /**
     * Zero means no failure has been recorded yet. bootFailed stores only the first reason it
     * receives, so later failures neither overwrite it nor notify the listener again.
     */
    public int bootFailedReason = 0;

    public VMOS44Engine(Context ctx, int engine, boolean simulator) {
        super(ctx, engine, simulator);
    }

    public VMOS44Engine(Context ctx, int engine) {
        super(ctx, engine);
    }

    /**
     * The free-space check runs before the platform check, so a host failing both reports 1002
     * rather than 1003. Each failure sets the state to OFF through bootFailed before returning
     * false.
     */
    @Override
    public boolean checkEnv() {
        boolean redfinger = CheckPhoneInfoTools.CheckRedfinger();
        if (!CheckPhoneInfoTools.checkFreeSpace()) {
            bootFailed(1002);
            return false;
        }
        if (redfinger || CheckPhoneInfoTools.checkX86()) {
            bootFailed(1003);
            return false;
        }

        return true;
    }

    /**
     * mRootDir must end with a separator because file names are appended directly, as in "/x/rom/"
     * + "system/lib/libui.so". Variant files are copied over the active names, so libui.so,
     * libhostlibui.so and initlinker32 follow the gralloc version reported by NativeUtil. Any
     * version other than 1 or 2 leaves them untouched.
     */
    @Override
    public boolean afterUnpackRom(String mRootDir) throws IOException {
        int gralloc_ver = NativeUtil.check_gralloc_version();
        if(gralloc_ver == 2){
            // For version 2 on Q and above, all three copies are unconditional, so a missing
            // source makes copyFile throw and the method exits with an IOException. Below Q only
            // the linker copy is unconditional, and the two libraries are copied when present.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                FileUtils.copyFile(new File(mRootDir + "system/bin/initlinker32_10"), new File(mRootDir + "system/bin/initlinker32"));
                FileUtils.copyFile(new File(mRootDir + "system/lib/libui10.so"), new File(mRootDir + "system/lib/libui.so"));
                FileUtils.copyFile(new File(mRootDir + "system/lib/libhostlibui_10.so"), new File(mRootDir + "system/lib/libhostlibui.so"));
            } else {
                FileUtils.copyFile(new File(mRootDir + "system/bin/initlinker32_81"), new File(mRootDir + "system/bin/initlinker32"));
                if(new File(mRootDir + "system/lib/libhostlibui71.so").exists()) {
                    FileUtils.copyFile(new File(mRootDir + "system/lib/libhostlibui71.so"), new File(mRootDir + "system/lib/libhostlibui.so"));
                }
                if(new File(mRootDir + "system/lib/libui71.so").exists()) {
                    FileUtils.copyFile(new File(mRootDir + "system/lib/libui71.so"), new File(mRootDir + "system/lib/libui.so"));
                }
            }
        } else if(gralloc_ver == 1){
            // For version 1, libui51.so must exist, while the hostlibui and linker variants are
            // copied only when present.
            FileUtils.copyFile(new File(mRootDir + "system/lib/libui51.so"), new File(mRootDir + "system/lib/libui.so"));
            if(new File(mRootDir + "system/lib/libhostlibui71.so").exists()) {
                FileUtils.copyFile(new File(mRootDir + "system/lib/libhostlibui71.so"), new File(mRootDir + "system/lib/libhostlibui.so"));
            }
            if(new File(mRootDir + "system/bin/initlinker32_71").exists()) {
                FileUtils.copyFile(new File(mRootDir + "system/bin/initlinker32_71"), new File(mRootDir + "system/bin/initlinker32"));
            }
        }

        // Without 64-bit support on binder version 7, swap in the 32-bit binder and servicemanager
        if (!vmosContext.getVmConfig().isSupport64bit() && NativeUtil.getBdVer()==7) {
            if(new File(mRootDir + "system/lib/libbinder_b32.so").exists()) {
                // The current binder and servicemanager are first saved as _b64 copies and then
                // overwritten with the _b32 pair, so the else branch can restore them on a later
                // run. The guard checks only libbinder_b32.so, so a missing servicemanager_b32
                // makes the copy throw.
                FileUtils.copyFile(new File(mRootDir + "system/lib/libbinder.so"), new File(mRootDir + "system/lib/libbinder_b64.so"));
                FileUtils.copyFile(new File(mRootDir + "system/bin/servicemanager"), new File(mRootDir + "system/bin/servicemanager_b64"));

                FileUtils.copyFile(new File(mRootDir + "system/lib/libbinder_b32.so"), new File(mRootDir + "system/lib/libbinder.so"));
                FileUtils.copyFile(new File(mRootDir + "system/bin/servicemanager_b32"), new File(mRootDir + "system/bin/servicemanager"));
            }
        }else {
            // The saved _b64 pair is restored whenever libbinder_b64.so exists, which is the case
            // after an earlier swap. Otherwise nothing changes.
            if(new File(mRootDir + "system/lib/libbinder_b64.so").exists()) {
                FileUtils.copyFile(new File(mRootDir + "system/lib/libbinder_b64.so"), new File(mRootDir + "system/lib/libbinder.so"));
                FileUtils.copyFile(new File(mRootDir + "system/bin/servicemanager_b64"), new File(mRootDir + "system/bin/servicemanager"));
            }
        }
        // Permissions are opened recursively after every copy, so the replaced files receive them
        // too. fixLink receives the root with a "%s" placeholder appended.
        NativeUtil.nativeRunConmand("chmod -R 777 " + mRootDir);
        NativeUtil.fixLink(mRootDir + "%s");

        // Apply the ROM patch script if present
        if (new File(mRootDir + "vmos_patch.sh").exists()) {
            NativeUtil.deRootfs(mRootDir + "vmos_patch.sh");
        }
        return true;
    }


    /**
     * Everything up to the thread starts runs on the caller's thread. An IOException in the outer
     * block, such as one from writing init_shell.sh, skips all later steps and is reported
     * through bootFailed with the storage code 1002.
     */
    @Override
    public void startVm() {
        try {
            String mRootDir = this.vmosContext.vmConfig.getRomRootDir();
            String mDatabaseDir = this.vmosContext.vmConfig.getAppDataDir();
            XposeUtil.handleXposeSuport(mRootDir);
            generateVMOSBuildProp(mRootDir, this.vmosContext.vmId, this.vmosContext.deviceInfo, this.vmosContext.vmConfig);
            // Failures to create the directory are ignored. The parent socket directory is created
            // before the per-VM directory osimg/socket/<vmId>.
            try {
                FileUtils.forceMkdir(new File(mDatabaseDir + "osimg/socket"));
            } catch (IOException ex2) {
            }
            try {
                FileUtils.forceMkdir(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId));
            } catch (IOException ex3) {
            }
            // Socket files left by an earlier run of this VM are removed before the guest starts.
            // deleteQuietly ignores files that do not exist.
            FileUtils.deleteQuietly(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/start"));
            FileUtils.deleteQuietly(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/zygote"));
            FileUtils.deleteQuietly(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/rfopengles22501"));
            FileUtils.deleteQuietly(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/rfserver"));
            FileUtils.deleteQuietly(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/rftouch22801"));
            FileUtils.deleteQuietly(new File(mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/rfaudio"));
            FileUtils.deleteQuietly(new File(mRootDir + "dev/socket/bcs"));
            FileUtils.deleteQuietly(new File(mRootDir + "dev/socket/bis"));
            FileUtils.deleteQuietly(new File(mRootDir + "dev/socket/bhs"));
            // The level is read once and echoed into the capacity file by the script below. This
            // method does not refresh it.
            int b_level = SensorUtil.getBatteryLevel(this.mCtx);
            try {
                // All commands are joined with newlines into one script and run by a single
                // nativeRunConmand call. The order matters: directories are made before files are
                // touched and echoed into. Near the end, the per-VM socket directory is linked
                // into the guest as dev/socket/socket, and storage/self/primary is pointed at
                // storage/emulated/0.
                String cmd = ((("") + "mkdir -p " + mRootDir + "dev/socket\n") + "mkdir -p " + mRootDir + "dev/myproc\n") + "chmod -R 777 " + mRootDir + "dev\n";
                cmd = (((cmd + "rm -rf " + mRootDir + "dev/__properties__\n") + "rm -rf " + mRootDir + "dev/socket/*\n") + "rm -rf " + mRootDir + "dev/__kmsg__\n") + "rm -rf " + mRootDir + "dev/myproc/*\n";
                cmd = (((cmd + "rm -rf " + mRootDir + "data/myproc/*\n") + "rm -rf " + mRootDir + "proc/map*\n") + "mkdir -p " + mRootDir + "data/myproc\n") + "mkdir -p " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal\n";
                cmd = (cmd + "mkdir -p " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply\n") + "mkdir -p " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery\n";
                cmd = (((((((((cmd + "mkdir -p " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/dc\n") + "mkdir -p " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/usb\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/capacity\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/temp\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/voltage_now\n") + "echo " + b_level + " > " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/capacity\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/type\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/status\n") + "echo \"" + "Battery" + "\" > " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery/type\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/dc/type\n";
                cmd = (((cmd + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/dc/online\n") + "echo \"" + "Mains" + "\" > " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/dc/type\n") + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/usb/type\n");
                cmd = (((((((cmd) + "touch " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/usb/online\n") + "mkdir -p " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/log\n") + "mv " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/log/__my_logcat__ " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/log/__my_logcat__.bak\n") + "ln -s " + mDatabaseDir + "osimg/socket/" + this.vmosContext.vmId + "/ " + mRootDir + "dev/socket/socket\n") + "ln -s " + mDatabaseDir + "osimg/socket/ex_engine " + mRootDir + "dev/socket/socket/ex_engine\n") + "rm " + mRootDir + "storage/self/primary\n") + "ln -s " + mRootDir + "storage/emulated/0 " + mRootDir + "storage/self/primary\n";
                // Only when both the app's targetSdk and the host are at 29 or above, initlinker32
                // is replaced by a link to libinitlinker32.so in the app's native library
                // directory. initlinker64 is replaced the same way only when 64-bit support is
                // enabled.
                if (this.mCtx.getApplicationInfo().targetSdkVersion >= 29 && android.os.Build.VERSION.SDK_INT >= 29) {
                    String nativeLicDir = this.mCtx.getApplicationInfo().nativeLibraryDir;
                    cmd = (cmd) + "rm -rf " + mRootDir + "system/bin/initlinker32\n";
                    cmd = (cmd) + "ln -s " + nativeLicDir + "/libinitlinker32.so " + mRootDir + "system/bin/initlinker32\n";
                    if (this.vmosContext.getVmConfig().isSupport64bit()) {
                        cmd = (cmd) + "rm -rf " + mRootDir + "system/bin/initlinker64\n";
                        cmd = (cmd) + "ln -s " + nativeLicDir + "/libinitlinker64.so " + mRootDir + "system/bin/initlinker64\n";
                    }
                }
                NativeUtil.nativeRunConmand(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the ROM root path does not contain the checked package string, rpllk is applied
            // to both init linkers with the prelinker libraries under the data directory's vmb
            // folder.
            if (!mRootDir.contains("com.galtator.pro")) {
                String init32 = mRootDir + "/system/bin/initlinker32";
                String init64 = mRootDir + "/system/bin/initlinker64";
                String linker32 = mDatabaseDir + "/vmb/libprelinker32.so";
                String linker64 = mDatabaseDir + "/vmb/libprelinker64.so";
                NativeUtil.rpllk(init32, linker32);
                NativeUtil.rpllk(init64, linker64);
            }

            // Each property falls back to an empty string when it is unset. All four feed
            // getgrallockeys, whose result becomes part of the init command line.
            String romab = SystemProperties.get("ro.hardware", "");
            String distro = SystemProperties.get("ro.product.board", "");
            String chip = SystemProperties.get("ro.board.platform", "");
            String bd_cpu = SystemProperties.get("ro.arch", "");

            String grallocKeys = NativeUtil.getgrallockeys(romab, distro, chip,bd_cpu);
            int driver_type = NativeUtil.check_gralloc_version();

            String deviceId = this.vmosContext.getDeviceInfo().getImei();
            String mac = this.vmosContext.getDeviceInfo().getMac();
            String serialno = this.vmosContext.getDeviceInfo().getSerialno();
            int width = this.vmosContext.getVmConfig().getWidth();
            int height = this.vmosContext.getVmConfig().getHeight();
            int dpi = this.vmosContext.getVmConfig().getDpi();
            // This is true for either of the two brand strings, compared after lowercasing.
            boolean isHuawei = (android.os.Build.BRAND.toLowerCase().equals("huawei") || android.os.Build.BRAND.toLowerCase().equals("honor"));
            String cmdInitShell;
            // From P on, the fourth init argument is always 0, and below P it is 1 for the matched
            // brands. For example, a 720x1280 config at 320 dpi on P gives "<root>init 720 1280
            // 320 0 <mac> <serial> <keys> <driver> <imei>".
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cmdInitShell = (mRootDir + "init") + " " + width + " " + height + " " + dpi + " 0 " + mac + " " + serialno + " " + grallocKeys + " " + driver_type + " " + deviceId + "\n";
            } else {
                cmdInitShell = (mRootDir + "init") + " " + width + " " + height + " " + dpi + (isHuawei ? " 1 " : " 0 ") + mac + " " + serialno + " " + grallocKeys + " " + driver_type + " " + deviceId + "\n";
            }

            // The same command line is saved as an executable init_shell.sh in the ROM root and is
            // also passed to startShProc below.
            File builderInitShell = new File(mRootDir, "init_shell.sh");
            FileUtils.writeStringToFile(builderInitShell, cmdInitShell, "UTF-8");
            builderInitShell.setExecutable(true);
            // Only for the matched brands below API 28, zygote is started and managed natively and
            // the HW services are launched with the per-VM socket directory.
            if (android.os.Build.VERSION.SDK_INT < 28 && isHuawei) {
                NativeUtil.startzygote(isHuawei);
                NativeUtil.zygote_mgr();
                HWServiceHelper.startHWService(this.mCtx,
                        (this.vmosContext.getVmConfig().getAppDataDir() + "osimg/socket/" + this.getVMOSContext().vmId + "/"),
                        (this.vmosContext.getVmConfig().getRomRootDir()));
            }

            // EngineRunnable runs on its own thread while audio setup, EngineThread and the shell
            // process start, and this method does not coordinate the order in which they proceed.
            EngineRunnable engineRunnable = new EngineRunnable(this);
            new Thread(engineRunnable).start();

            NativeAudioManagerUtil.getInstance().initNativeAudioManager(this.mCtx, this.listener);

            EngineThread engineThread = new EngineThread(this);
            engineThread.start();
            startShProc(cmdInitShell);

            VMTools.vmtools_init(this.vmosContext.getVmConfig().getWidth(), this.vmosContext.getVmConfig().getHeight(), 22501, 4);
            VMTools.setVMOSEventListener(this.listener);

            // The flag is set only after vmtools_init. If a window reset was recorded before that
            // point, the stored surface, size and rotation are applied now at offset 0,0.
            this.mWindowHasInited = true;
            if (this.mResetWindowBeforeInit) {
                VMTools.vmtools_resetup_window(
                        this.mResetSurface,
                        0,
                        0,
                        mResetWidth,
                        mResetHeight,
                        mResetRot
                );
            }
            // The battery status is written last, after the script has created the file. The
            // engine threads already run by now, so a failure here is only printed.
            File battery_dir = new File(mDatabaseDir, "osimg/socket/" + this.vmosContext.vmId + "/vmhal/power_supply/battery");
            try {
                FileUtils.writeStringToFile(new File(battery_dir, "status"), "Full\n", "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            bootFailed(1002, ex);
        }
    }

    /**
     * Each call returns a new VMOS44Context.
     */
    @Override
    public BaseVMOSContext getBaseVMOSContext() {
        return new VMOS44Context();
    }

    @Override
    public void forceFlushFramebufferSurface() {
        NativeUtil.forceFlushFramebuffer();
    }

    /**
     * Passes no throwable, so the listener receives null.
     */
    private void bootFailed(int failedReason) {
        bootFailed(failedReason, null);
    }

    @Override
    public boolean input_touch(final int type, final int id, final MotionEvent ev, final float angle) {
        // A native result below zero counts as failure, and zero or above counts as success.
        return VMTools.vmtools_input_event(type, id, ev, angle) >= 0;
    }

    @Override
    public boolean input_keyevent_impl(int code) {
        return VMTools.vmtools_input_keyevent(code) >= 0;
    }

    /**
     * The state becomes ON before the listener is told. The listener may be null, in which case
     * only the state changes.
     */
    @Override
    public synchronized void bootSuccess(boolean redfinger) {
        this.setState(VMOSEngine.EngineState.ON);
        if (this.listener != null) {
            this.listener.onBootSuccess(redfinger);
        }
    }

    /**
     * The state goes to OFF on every call. The reason is stored and the listener notified only on
     * the first call, while bootFailedReason is still zero.
     */
    @Override
    public void bootFailed(int reason, Throwable e) {
        this.setState(VMOSEngine.EngineState.OFF);
        if (this.bootFailedReason == 0) {
            this.bootFailedReason = reason;
            if (this.listener != null) {
                this.listener.onBootFailed(reason, e);
            }
        }
    }
}
