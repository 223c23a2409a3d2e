/*
 * Drives the start of one virtual machine: it finds or unpacks the guest image, applies a full or
 * partial update package, prepares and starts the engine, and meanwhile feeds simulated unzip and
 * boot progress to an EngineCallback. The constructor looks up the engine and starts progress
 * ticks on a main-looper Handler before the thread runs. run() then does the file and engine work
 * on this thread and posts each outcome to that Handler, so unzip, boot and error callbacks reach
 * the EngineCallback from handleMessage. Each progress counter climbs by one per tick at random
 * delays and holds at 99 until its success message sets a finished flag; it then runs to 100 with
 * no delay. After the engine starts, delayed timeout messages race against onResult, whose first
 * matching result posts boot success and cancels them.
 */
package com.galtator.pro.vmsupport;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.core.utils.CommandRunner;
import com.galtator.core.utils.ProcessKiller;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.romupdate.PartUpdateConf;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.settings.dialog.VmosSetDialog;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;

import unnamed.AbstractVmEngine;
import unnamed.GuestEngineRegistry;
import com.galtator.core.VMOSSettings;
import unnamed.VmEngineController;
import unnamed.ProcessEntry;
import unnamed.UpgradeConfig;

/**
 * One instance serves as the engine's boot callback, the Handler's callback, and a connect and
 * message listener, so every event for the VM it starts comes back to this object.
 */
public class StartVMOSThread extends Thread implements VmEngineController.BootCallback,
        Handler.Callback,
        EngineClient.EngineConnectListener,
        EngineClient.EngineMessageListener {
    /**
     * Root of this VM's unpacked image: full updates are extracted here, and part updates are
     * copied here from their extracted rootfs.
     */
    private String vmImageDir;
    private String logTag = "DEBUG_CXD_" + StartVMOSThread.class.getSimpleName();
    private Context context;
    private EngineCallback callback;
    /**
     * Displayed progress from 0 to 100. It is changed only in handleMessage, so only on the main
     * looper, and does not measure the real work.
     */
    private int unzipProgress = 0;
    private int vmBootProgress = 0;
    private VmInfo vmInfo;
    private RomInfo romInfo;
    /**
     * Set when the real unpack or boot finishes before the display reaches 99. This lifts the hold
     * at 99 and makes the remaining ticks fire with no delay.
     */
    private boolean unzipFinished = false;
    private boolean vmBootFinished = false;
    /**
     * Bound to the main looper with this object as callback, so every posted message is handled on
     * the main thread, whichever thread posts it.
     */
    private Handler handler;
    /**
     * vmos引擎
     */
    private VmEngineController engine;

    public StartVMOSThread(Context context, VmInfo vmInfo, EngineCallback callback) {
        this.context = context;
        this.callback = callback;
        this.vmInfo = vmInfo;
        this.romInfo = vmInfo.getRomInfo();
        // The VM's local id is written as at least two lowercase hex digits: id 10 gives "ot0a",
        // 255 gives "otff", 256 gives "ot100".
        vmImageDir = this.context.getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmInfo.getLocalId());
        handler = new Handler(context.getMainLooper(), this);
        // Runs in the constructor, so the first callback and the first tick happen on the
        // constructing thread before start() is called.
        initEngineStatus();
        EngineController.getInstance().addOnEngineConnectListener(this);// 注册引擎连接回调
    }

    @Override
    public void onEngineConnected() {
        LogUtils.info(logTag, "onEngineConnected: " + vmInfo.getLocalId());
        // 监听指定id引擎连接状态
        EngineController.getInstance().addOnEngineMessageListener(vmInfo.getLocalId(), this);
    }

    @Override
    public void onEngineDisconnected() {
        // Only the connect listener is removed. A message listener added for this VM id stays
        // registered.
        EngineController.getInstance().removeOnEngineConnectListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case runs on the main looper. The tick and success cases share the progress fields
        // with the schedule methods and need no locking.
        switch (msg.what) {
            case MsgWhats.UNZIP_PROGRESS:
                // Trace: at 98 a tick makes 99, and scheduleUnzipTick posts nothing more, because
                // the counter is not below 99 and unzipFinished is false. The count can pass 99
                // only after UNZIP_SUCCESS sets the flag.
                ++unzipProgress;
                if(unzipProgress < 100) {
                    scheduleUnzipTick(); // 进度未满，下一跳
                } else {
                    // Reaching 100 means the real unpack finished, so the boot ticks take over
                    // from here.
                    callback.onUnzipResult(true);
                    scheduleBootTick();
                }
                // This is reported after the branch, so at 100 onUnzipResult(true) comes before
                // onUnzipProgress(100).
                callback.onUnzipProgress(unzipProgress);
                break;
            case MsgWhats.UNZIP_FAILURE:
                callback.onUnzipFailed();
                // Clears any queued unzip tick so that progress stops after the failure.
                handler.removeCallbacksAndMessages(null);
                break;
            case MsgWhats.UNZIP_SUCCESS:
                // If success arrives at 40, only the flag is set: the tick already queued keeps
                // going and each later tick follows with no delay until 100.
                if(unzipProgress < 99) {
                    unzipFinished = true; // 解压已完成，让进度快速走完
                } else {
                    // At 99 the ticks have already stopped, so the bar is completed here directly.
                    callback.onUnzipProgress(100);
                    callback.onUnzipResult(true);
                    scheduleBootTick();
                }
                break;
            case MsgWhats.VM_STARTED:
                // Posted by startVm only when startEngine returned true.
                callback.onEngineAttached(engine);
                break;
            case MsgWhats.VM_BOOT_PROGRESS:
                ++ vmBootProgress;
                if (vmBootProgress < 100) {
                    scheduleBootTick(); // 进度未满，下一跳
                } else {
                    // Clears every pending message on the handler, including the timeout messages
                    // that startVm queued.
                    handler.removeCallbacksAndMessages(null); // 进度已满，停止tick
                }
                callback.onVmBootProgress(vmBootProgress);
                break;
            case MsgWhats.VM_BOOT_SUCCESS:
                // Usage is saved on each VM_BOOT_SUCCESS, including the one queued by the
                // VM_BOOT_TIME_OUT case.
                RomUsageTracker.saveRomUseInfo(vmInfo.getLocalId(), System.currentTimeMillis(), romInfo);
                if(vmBootProgress < 99) {
                    vmBootFinished = true; // 开机已完成，让进度快速走完
                } else {
                    callback.onVmBootProgress(100);
                    handler.removeCallbacksAndMessages(null);
                }
                break;
            case MsgWhats.VM_BOOT_FAILURE: {
                // Both senders of VM_BOOT_FAILURE, run() and onBootFailed, put both keys into the
                // data Bundle.
                String msgStr = msg.peekData().getString(BootErrKeys.MSG);
                String action = msg.peekData().getString(BootErrKeys.ACTION);
                callback.onBootError(msgStr, action);
                handler.removeCallbacksAndMessages(null);
                // ProcessSnapshotUploadTask receives this thread after every boot failure, whichever
                // path reported it.
                new Thread(new ProcessSnapshotUploadTask(this)).start();
            }
            break;
            case MsgWhats.VM_BOOT_TIME_OUT:
                // This arrives 30 s after the engine starts with no matching result. Boot success
                // is then posted another 60 s later, 90 s in all, unless onResult removes it
                // first.
                handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.VM_BOOT_SUCCESS), 60000);
                new Thread(new VmStartRunnable(this)).start();
            break;
            // Posted 120 s after start and removed by onResult. Nothing is done when it arrives.
            case MsgWhats.VM_BOOT_FAILURE_BY_TIME_OUT:
                break;

        }
        // Returning true for every code marks the message as handled, so the Handler's own
        // handleMessage is not called.
        return true;
    }

    /**
     * Builds one map per descendant process of this app process, holding its pid and the two
     * values read through ProcessKiller. It sends the list as JSON with ROM event code "5".
     */
    final void uploadProcessSnapshot(){
        List<Integer> rPpPid = ProcessKiller.getDescendantPids(android.os.Process.myPid());//所有的子进程
        List<ProcessEntry> rPpInfoList = new ArrayList<>();
        for(Integer pid : rPpPid) {
            String pidStr = String.valueOf(pid);
            ProcessEntry rPpInfoItem = new ProcessEntry();
            rPpInfoItem.put("pid", pidStr);
            rPpInfoItem.put("ppid", ProcessKiller.readTaggedValue(pidStr));
            rPpInfoItem.put("pidName", ProcessKiller.readFirstLine(pidStr));
            rPpInfoList.add(rPpInfoItem);
        }
        EventReporter.getInstance().reportRomEventWithCourse("5", romInfo, JsonSerializer.toJson(rPpInfoList));
    }
    /**
     * Same collection as uploadProcessSnapshot, sent with event code "6".
     */
    final void uploadProcessSnapshotSecond(){
        List<Integer> rPpPid = ProcessKiller.getDescendantPids(android.os.Process.myPid());//所有的子进程
        List<ProcessEntry> rPpInfoList = new ArrayList<>();
        for(Integer pid : rPpPid) {
            String pidStr = String.valueOf(pid);
            ProcessEntry rPpInfoItem = new ProcessEntry();
            rPpInfoItem.put("pid", pidStr);
            rPpInfoItem.put("ppid", ProcessKiller.readTaggedValue(pidStr));
            rPpInfoItem.put("pidName", ProcessKiller.readFirstLine(pidStr));
            rPpInfoList.add(rPpInfoItem);
        }
        EventReporter.getInstance().reportRomEventWithCourse("6", romInfo, JsonSerializer.toJson(rPpInfoList));
    }


    /**
     * Looks up an existing engine for this VM id and decides whether unpacking is needed before
     * any work starts.
     */
    private void initEngineStatus() {
        // 初始化engine
        engine = GuestEngineRegistry.getInstance().getEngine(context, vmInfo.getLocalId());
        LogUtils.info(logTag, "initVmosEngineStatus: " + engine);
        // An unpack is needed when there is no engine, or when its version is below the ROM's
        // version code. For example, engine 3 with ROM 5 needs one, and engine 5 with ROM 5 does
        // not.
        boolean needUnzip = engine == null ? true : (engine.getEngineVersion() < romInfo.getRomVersionInfo().getVersionCode());
        handleEngineCheck(needUnzip);
    }

    /**
     * 处理引擎检查结果，若needUnzip为true，则可认为目前没有可用的引擎
     *
     * @param needUnzip 是否需要解压
     */
    private void handleEngineCheck(boolean needUnzip) {
        // Called only from initEngineStatus. Either case starts exactly one tick chain, unzip or
        // boot.
        if (needUnzip) {
            callback.onEngineReady();
            scheduleUnzipTick(); // 不存在引擎或版本落后，开始解压
        } else {
            callback.onUnzipResult(false); // 已存在最新引擎
            scheduleBootTick(); // 不进行解压，直接开始开机动画
        }
    }

    @Override
    public void run() {
        LogUtils.debug("vmStart","vm StartVMOSThread run:"+System.currentTimeMillis());
        if (engine != null) LogUtils.info(logTag, "vm StartVMOSThread run: " + engine.getEngineVersion() + " " + romInfo.getRomVersionInfo().getVersionCode());
        // There are three paths: no engine means a full unpack and new configuration; an older
        // engine means an update package; a current engine skips straight to the shared setup
        // below.
        if (engine == null) {
            LogUtils.debug("vmStart","vm StartVMOSThread run engine == null");
            if (!unzipRom()) {
                LogUtils.debug("vmStart","vm StartVMOSThread run addvm unzip failure");
                handler.sendMessage(Message.obtain(handler, MsgWhats.UNZIP_FAILURE));
                // The unpack result is kept in ConfigStore under "UNZIP_FAILURE". Only this path
                // writes it.
                ConfigStore.getInstance().put("UNZIP_FAILURE", true);
                return;
            }
            handler.sendMessage(Message.obtain(handler, MsgWhats.UNZIP_SUCCESS));
            ConfigStore.getInstance().put("UNZIP_FAILURE", false);
            // The engine is looked up again because unpacking is what makes it available.
            engine = GuestEngineRegistry.getInstance().getEngine(context, vmInfo.getLocalId());
            if (engine == null) {
                // 稍等后重试获取引擎
                try {
                    // One retry after 100 ms. If both lookups fail, the boot fails with the text
                    // and action put in the Bundle below.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtils.debug("vmStart","vm StartVMOSThread run sleep e:"+e);
                }
                engine = GuestEngineRegistry.getInstance().getEngine(context, vmInfo.getLocalId());
                if (engine == null) {
                    LogUtils.debug("vmStart","vm StartVMOSThread run engine == null");
                    Bundle bundle=new Bundle();
                    bundle.putString(BootErrKeys.MSG, "开机异常，请返回重试");
                    bundle.putString(BootErrKeys.ACTION, "返 回");
                    Message msgFailure = Message.obtain(handler, MsgWhats.VM_BOOT_FAILURE);
                    msgFailure.setData(bundle);
                    handler.sendMessage(msgFailure);
                    return;
                }
            }
            VMOSSettings deviceProfile = engine.getVmosContext().getProfile();
            // The ABI list is split on commas without trimming. "arm,arm64" sets both flags, but
            // "arm, arm64" sets only 32-bit because " arm64" does not match.
            String[] abiList = romInfo.getRomVersionInfo().getSupportAbis().split(",");
            for (String abi : abiList) {
                if (abi.equals("arm")) {
                    deviceProfile.setSupport32bit(true);
                }
                if (abi.equals("arm64")) {
                    deviceProfile.setSupport64bit(true);
                }
            }
            // The new ROM's index, version and flavor are applied before its version code is
            // recorded on the engine.
            engine.configure(romInfo.getRomVersionInfo().getRomIndex(), romInfo.getRomVersionInfo().getVersionCode(), romInfo.getRomVersionInfo().getFlavor());
            engine.applyVersion(romInfo.getRomVersionInfo().getVersionCode());
        } else if (engine.getEngineVersion() < romInfo.getRomVersionInfo().getVersionCode()) {
            LogUtils.debug("vmStart","vm StartVMOSThread run engine.getVersionCode="+engine.getEngineVersion() + "< mRomInfo.getInnerRomInfo().getVersionCode="+romInfo.getRomVersionInfo().getVersionCode());
            if (!unzipUpdatePackage()) {
                LogUtils.debug("vmStart","vm StartVMOSThread run updatevm unzip failure");
                handler.sendMessage(Message.obtain(handler, MsgWhats.UNZIP_FAILURE));
                return;
            }
            handler.sendMessage(Message.obtain(handler, MsgWhats.UNZIP_SUCCESS));
            VMOSSettings deviceProfile = engine.getVmosContext().getProfile();
            String[] abiList = romInfo.getRomVersionInfo().getSupportAbis().split(",");
            for (String abi : abiList) {
                if (abi.equals("arm")) {
                    deviceProfile.setSupport32bit(true);
                }
                if (abi.equals("arm64")) {
                    deviceProfile.setSupport64bit(true);
                }
            }
            engine.configure(romInfo.getRomVersionInfo().getRomIndex(), romInfo.getRomVersionInfo().getVersionCode(), romInfo.getRomVersionInfo().getFlavor());
            engine.applyVersion(romInfo.getRomVersionInfo().getVersionCode());
        }
        // This runs on every path, including a current engine. The flags are only ever set to true
        // here, never cleared.
        VMOSSettings deviceProfile = engine.getVmosContext().getProfile();
        String[] abiList = romInfo.getRomVersionInfo().getSupportAbis().split(",");
        for (String abi : abiList) {
            if (abi.equals("arm")) {
                deviceProfile.setSupport32bit(true);
            }
            if (abi.equals("arm64")) {
                deviceProfile.setSupport64bit(true);
            }
        }
        // The two prelinker libraries are copied from the app assets on every start, overwriting
        // any earlier copies, and are marked executable.
        File linkDir = new File(context.getApplicationInfo().dataDir, "vmb");
        if (!linkDir.exists()) {
            linkDir.mkdirs();
        }

        File targetFile32 = new File(linkDir, "libprelinker32.so");
        File targetFile64 = new File(linkDir, "libprelinker64.so");
        try {
            FileUtils.copyInputStreamToFile(context.getAssets().open("libprelinker32.so"), targetFile32);
            FileUtils.copyInputStreamToFile(context.getAssets().open("libprelinker64.so"), targetFile64);
            targetFile32.setExecutable(true);
            targetFile64.setExecutable(true);
        } catch (IOException e) {
            LogUtils.debug("vmStart","vm StartVMOSThread run copyInputStreamToFile e:"+e);
            e.printStackTrace();
        }

        VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 4, true);
        LogUtils.debug("vmStart","vm StartVMOSThread run startVm");
        // startVm reloads the VM record, so the configuration change above is visible to it.
        startVm();
    }
    /**
     * Picks the root image source and unpacks it for this VM id. For a downloaded ROM it then
     * applies the first newer part-update package it finds. It returns false on any failure.
     */
    private boolean unzipRom() {
        File rootFsFile;
        if (vmInfo.getRomInfo().isLocalRom()) {
            if (vmInfo.getRomInfo().getLocalRomFilePath() == null) {
                return false;
            }
            rootFsFile = new File(vmInfo.getRomInfo().getLocalRomFilePath());
        } else {
            // The first choice is dataDir/rom/<systemId><versionCode>. If that file does not
            // exist, the file named by getExistRomFileName is used.
            rootFsFile = new File(context.getApplicationInfo().dataDir, "/rom/" + romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode());
            if(!rootFsFile.exists()){
                rootFsFile = new File(context.getApplicationInfo().dataDir, "/rom/" + romInfo.getExistRomFileName());
            }
        }
        LogUtils.info(logTag,"unzipRom: " + rootFsFile.getAbsolutePath());
        if(GuestEngineRegistry.getInstance().unpackRom(context,rootFsFile.getAbsolutePath(), vmInfo.getLocalId())) {
            // A source at filesDir/rootfs is deleted after it unpacks successfully. Other sources
            // are kept.
            if(rootFsFile.getAbsolutePath().equals(new File(context.getFilesDir(),"rootfs").getAbsolutePath())){
                rootFsFile.delete();
            }
        }else{
            return false;
        }

        if (!vmInfo.getRomInfo().isLocalRom()) {
            // listFiles returns null when the directory is missing, and the null check below
            // handles that case.
            File[] systemUpdateFilePath = new File(context.getApplicationInfo().dataDir, "/part_update_file/").listFiles();
            File tempFile = null;
            // The ROM file name is the system id followed by the version code, e.g. id "abc" and
            // file "abc12" give version 12; a name not in that form, such as a local fallback
            // file, is reported as an unpack failure.
            int version;
            try {
                version = Integer.parseInt(rootFsFile.getName().replace(romInfo.getSystemId(),""));
            } catch (NumberFormatException e) {
                return false;
            }
            if(systemUpdateFilePath != null) {
                for (File file : systemUpdateFilePath) {
                    if (file.getName().startsWith(romInfo.getSystemId())) {
                        // The whole name, with every occurrence of the system id removed, is
                        // parsed. The first file newer than the ROM wins, and listFiles does not
                        // guarantee any order.
                        if (Integer.parseInt(file.getName().replace(romInfo.getSystemId(), "")) > version) {
                            tempFile = file;
                            break;
                        }
                    }
                }
            }
            LogUtils.info(logTag,"unzipRom: " + tempFile);
            if (tempFile != null) {
                // The part update's result becomes the result of the whole unpack.
                return doPartUpdate(tempFile);
            }
        }
        return true;
    }


    /**
     * 更新解压逻辑
     */
    private boolean unzipUpdatePackage() {
        // Chooses what to apply to an existing image: a part-update package named
        // getExistRomFileName comes first; failing that, the full ROM file <systemId><versionCode>
        // is used. It returns false when neither file exists.
        File[] systemFiles = new File(context.getApplicationInfo().dataDir, "/rom/").listFiles();
        File[] systemUpdateFilePath = new File(context.getApplicationInfo().dataDir, "/part_update_file/").listFiles();
        File partUpdateFile = null;
        boolean isPartUpdate = false;
        //优先使用增量更新包
        if(systemUpdateFilePath != null) {
            for (File file : systemUpdateFilePath) {
                if (file.getName().equals(romInfo.getExistRomFileName())) {
                    isPartUpdate = true;
                    partUpdateFile = file;
                    break;
                }
            }
        }
        if(!isPartUpdate) {
            if (systemFiles != null) {
                for (File file : systemFiles) {
                    if (file.getName().equals(romInfo.getSystemId() + romInfo.getRomVersionInfo().getVersionCode())) {
                        partUpdateFile = file;
                        break;
                    }
                }
            }
        }
        if(partUpdateFile == null) {
            return false;
        }
        if(isPartUpdate) {
            return doPartUpdate(partUpdateFile);
        } else {
            return doFullUpdate(partUpdateFile);
        }
    }

    /**
     * Extracts the package into its own temporary directory, then applies diff.conf from it. The
     * package file is deleted whatever the outcome.
     */
    private boolean doPartUpdate(File partUpdateFile) {
        LogUtils.debug(logTag,"doPartUpdate() called with: partUpdateFile = [" + partUpdateFile + "]");
        String destDir = context.getApplicationInfo().dataDir + "/unzip_temp_dir/" + partUpdateFile.getName();
        // 7z "x" extracts with full paths. "-o" is the output directory, written with no space
        // after it, "-r" recurses, and "-aoa" overwrites existing files without asking.
        String cmd = " 7z x " + partUpdateFile.getAbsolutePath() + " -o" + destDir + " -r -aoa";
        int unzipResult = CommandRunner.runCommand(context, cmd);
        FileIoUtils.deleteRecursively(partUpdateFile);
        // Any exit code other than 0 is treated as failure. The temporary directory is then left
        // in place.
        if (unzipResult == 0){
            PartUpdateConf updateConf = JsonSerializer.readObject(new File(destDir, "diff.conf"), PartUpdateConf.class);
            // Files come from the rootfs folder of the extracted package and land under
            // vmImageDir.
            return handlePartUpdateConf(updateConf, new File(destDir, "rootfs"), new File(vmImageDir));

        }
        return false;
    }

    private boolean doFullUpdate(File fullUpdateFile) {
        LogUtils.debug(logTag,"doFullUpdate() called with: fullUpdateFile = [" + fullUpdateFile + "]");
        // A full package is extracted straight over the image root, replacing files with the same
        // path.
        String cmd = " 7z x " + fullUpdateFile.getAbsolutePath() + " -o" + vmImageDir + " -r -aoa";
        int exitValue = CommandRunner.runCommand(context, cmd);
        if (exitValue != 0) {
            return false;
        }
        // The optional upgrade.rl file lists deletions, directory removals and in-file text
        // replacements. Every path is checked with isInside against the image root before it is
        // used.
        File rl = new File(vmImageDir, "upgrade.rl");
        if (rl.exists()) {
            try {
                UpgradeConfig upgradeConfig = JsonSerializer.readObject(rl, UpgradeConfig.class);
                if (upgradeConfig != null) {
                    File imageRoot = new File(vmImageDir);
                    if (upgradeConfig.getDeleteFiles() != null) {
                        for (String deleteFile : upgradeConfig.getDeleteFiles()) {
                            File target = new File(imageRoot, deleteFile);
                            if (isInside(imageRoot, target)) {
                                target.delete();
                            }
                        }
                    }
                    if (upgradeConfig.getRemoveDirs() != null) {
                        for (String removeDir : upgradeConfig.getRemoveDirs()) {
                            File target = new File(imageRoot, removeDir);
                            if (isInside(imageRoot, target)) {
                                FileIoUtils.deleteRecursively(target);
                            }
                        }
                    }
                    if (upgradeConfig.getReplaceEntries() != null) {
                        for (UpgradeConfig.Entry entry : upgradeConfig.getReplaceEntries()) {
                            File target = new File(imageRoot, entry.getPath());
                            if (isInside(imageRoot, target)) {
                                FileIoUtils.replaceInFile(target, entry.getFrom(), entry.getTo());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or applying the file is sent to crash reporting. The
                // file is still deleted and the update still returns true.
                CrashReport.postCatchedException(e);
            }
            rl.delete();
        }
        int pluginVmosVersion;
        // System version "5.1" or "4.4" gives 1. Otherwise the value is 2 when the ABI string
        // contains "arm64" anywhere, so "arm,arm64" gives 2 and "arm" gives 3.
        if (TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "5.1") ||
                TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "4.4")) {
            pluginVmosVersion = 1;
        } else {
            if (vmInfo.getRomInfo().getRomVersionInfo().getSupportAbis().contains("arm64")) {
                pluginVmosVersion = 2;
            } else {
                pluginVmosVersion = 3;
            }
        }
        // Each plugin flag asks for a separately named plugin. Plugin failures never change the
        // returned result.
        if (vmInfo.hasPluginFlag(4)) {
            installPlugin(VmosSetDialog.getPluginUrl(pluginVmosVersion, "Xposed"));
        }

        if (vmInfo.hasPluginFlag(8)) {
            installPlugin(VmosSetDialog.getPluginUrl(pluginVmosVersion, "Google"));
        }
        return true;
    }

    /**
     * Extracts an already present plugin archive over this VM's image and opens permissions on its
     * system folder. Every exception is printed and swallowed.
     */
    private void installPlugin(String url) {
        try {
            // The local file name is the last URL path segment: a URL ending "/x/p.7z" gives
            // dataDir/plugin/p.7z.
            File pluginFile = new File(BaseApplication.getAppContext().getApplicationInfo().dataDir, "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
            // If the archive is not on disk, nothing is installed.
            if (pluginFile.exists()) {

                // Built with the same formula as vmImageDir.
                String imageRootDir = BaseApplication.getAppContext().getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmInfo.getLocalId());
                String cmd = " 7z x " + pluginFile.getAbsolutePath() + " -o" + imageRootDir + " -r -aoa";
                boolean pluginUnZipResult = CommandRunner.runCommand(BaseApplication.getAppContext(), cmd) == 0;
                if(pluginUnZipResult){
                    String giveAllPermissionCmd = "chmod 777 -R " + imageRootDir + "/system";
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        Process exec = runtime.exec(giveAllPermissionCmd);
                        // The chmod exit code is not checked. Only interruption or an I/O error is
                        // caught.
                        exec.waitFor();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the change list in a fixed order: modified files are copied, deleted files are
     * removed, added files are copied. Any path that escapes its root, or any failed copy, stops
     * with false and leaves earlier steps applied.
     */
    private boolean handlePartUpdateConf(PartUpdateConf updateConf, File srcUnzippedUpdatePack, File romRootDir){
        // A null configuration applies nothing and still reaches the cleanup and returns true.
        if (updateConf != null) {
            if (updateConf.getModified_files() != null) {
                for (String file : updateConf.getModified_files()) {
                    File src = new File(srcUnzippedUpdatePack, file);
                    File dest = new File(romRootDir, file);
                    if (!isInside(srcUnzippedUpdatePack, src) || !isInside(romRootDir, dest)) {
                        return false;
                    }
                    if(!FileIoUtils.copyFile(src, dest)){
                        return false;
                    }
                }
            }
            if (updateConf.getDeleted_files() != null) {
                for (String file : updateConf.getDeleted_files()) {
                    File target = new File(romRootDir, file);
                    // A deletion that points outside the root is skipped rather than failing the
                    // update.
                    if (isInside(romRootDir, target)) {
                        target.delete();
                    }
                }
            }
            if (updateConf.getAdded_files() != null) {
                for (String file : updateConf.getAdded_files()) {
                    File src = new File(srcUnzippedUpdatePack, file);
                    File dest = new File(romRootDir, file);
                    if (!isInside(srcUnzippedUpdatePack, src) || !isInside(romRootDir, dest)) {
                        return false;
                    }
                    if(!FileIoUtils.copyFile(src, dest)){
                        return false;
                    }
                }
            }
        }
        // The parent is unzip_temp_dir/<package name>, so the whole extraction is removed. This
        // happens only when the method reaches this point.
        FileIoUtils.deleteRecursively(srcUnzippedUpdatePack.getParentFile());
        LogUtils.debug(logTag,"handlePartUpdateConf() called with: conf = [" + JsonSerializer.toJson(updateConf) + "], srcUnzippedUpdatePack = [" + srcUnzippedUpdatePack + "], romRootDir = [" + romRootDir + "]");
        return true;
    }

    /**
     * Checks that the target lies strictly below base after resolving "..", "." and links in its
     * parent. A link in the final name itself is not followed, and the base path alone does not
     * count as inside.
     */
    private static boolean isInside(File base, File file) {
        try {
            // The trailing separator keeps a sibling such as "/d/img2" from matching the base
            // "/d/img".
            String basePath = base.getCanonicalPath() + File.separator;
            File parent = file.getAbsoluteFile().getParentFile();
            String name = file.getName();
            // A final name of ".." or ".", or no parent at all, forces full canonicalisation,
            // because keeping the name as it is would hide a step upward.
            String path = (parent == null || "..".equals(name) || ".".equals(name))
                    ? file.getCanonicalPath()
                    : new File(parent.getCanonicalFile(), name).getPath();
            // Example: base "/d/img" with entry "../x" resolves to "/d/x", which does not start
            // with "/d/img/", so the result is false.
            return path.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reloads the VM record, pushes display and input settings to the engine, and starts it. If
     * the record is gone, it returns without posting any message.
     */
    private void startVm() {
        LogUtils.debug("vmStart", "vm StartVMOSThread startVm");

        // 重新获取数据，保证数据刷新
        vmInfo = VmConfigHelper.getInstance().getVmById(vmInfo.getLocalId());
        if (vmInfo == null) {
            LogUtils.debug("vmStart", "startVm mVmInfo ==null");
            return;
        }

        romInfo = vmInfo.getRomInfo();
        engine.setCallback(this);
        // The adjusted size array is read three times. Its elements 0, 1 and 2 are passed in
        // order.
        engine.setScreenSize(vmInfo.getAdjustedScreenSize()[0], vmInfo.getAdjustedScreenSize()[1], vmInfo.getAdjustedScreenSize()[2]);
        engine.setOpenAdb(vmInfo.isOpenAdb());
        engine.setVirtualBtn(vmInfo.isEnableVirtualBtn());
        engine.setBackBtnLeft(vmInfo.isBackBtnLeft());
        VMOSSettings deviceProfile = engine.getVmosContext().getProfile();
        deviceProfile.setFps(vmInfo.getFps());
        deviceProfile.setStepScaleNum(vmInfo.getStepScaleNum());

        LogUtils.debug("vmStart","vm StartVMOSThread engine.start:"+System.currentTimeMillis());
        // Everything below runs only when startEngine returns true. A false return posts nothing
        // here.
        if (engine.startEngine()) {
            // The flag is reset before the timeouts are queued, so the first matching onResult
            // after this start is accepted.
            vmStartedFlag = false;
            EventReporter.getInstance().reportEventWithRom("3", romInfo);
            handler.sendMessage(Message.obtain(handler, MsgWhats.VM_STARTED));
            // 开机超时检测
            handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.VM_BOOT_TIME_OUT), 30000);
            // Both timeout messages are removed by onResult once the boot is confirmed.
            handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.VM_BOOT_FAILURE_BY_TIME_OUT), 120000);
        }
    }

    /**
     * Boot tick delays are 50 to 249 ms (nextInt(200) gives 0 to 199, plus 50). A tick is posted
     * with 0 ms delay once vmBootFinished is true.
     */
    private void scheduleBootTick() {
        if(vmBootProgress < 99 || vmBootFinished) {
            handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.VM_BOOT_PROGRESS), vmBootFinished ? 0 : random.nextInt(200) + 50);
        }
    }

    private void scheduleUnzipTick() {
        if(unzipProgress < 99 || unzipFinished) { // 进度小于99%都可持续跳动，直至进度大于99%
            // Unzip ticks wait 100 to 699 ms, or 0 ms once unzipFinished is set.
            handler.sendMessageDelayed(Message.obtain(handler, MsgWhats.UNZIP_PROGRESS), unzipFinished ? 0 : random.nextInt(600) + 100);
        }
    }

    /**
     * Holds the message "what" codes handled in handleMessage. Each value is distinct.
     */
    private @interface MsgWhats {
        int UNZIP_PROGRESS = 1;
        int UNZIP_FAILURE = 2;
        int UNZIP_SUCCESS = 3;
        int VM_STARTED = 4;
        int VM_BOOT_PROGRESS = 5;
        int VM_BOOT_SUCCESS = 6;
        int VM_BOOT_FAILURE = 7;
        int VM_BOOT_TIME_OUT = 8; // 开机超时检测
        int VM_BOOT_FAILURE_BY_TIME_OUT = 9;
    }
    
    /**
     * Bundle keys for the text and the button action of a boot error.
     */
    private @interface BootErrKeys {
        String MSG = "MSG";
        String ACTION = "ACTION";
    }

    /**
     * Receives start progress and results. Apart from onEngineReady and onUnzipResult(false),
     * which the constructor calls, and onEngineProgress, every call comes from handleMessage on
     * the main looper.
     */
    public interface EngineCallback {
        void onEngineReady();
        /**
         * It is called with true when the unpack progress completes, and with false when the
         * current engine needs no unpack.
         */
        void onUnzipResult(boolean needUnzip);
        void onUnzipProgress(int progress);
        void onUnzipFailed();
        void onVmBootProgress(int progress);
        void onEngineAttached(VmEngineController engine);
        void onBootError(String errMsg, String action);
        void onEngineProgress(int progress);
    }

    @Override
    public String getEngineName() { return null; }

    @Override
    public void onEngineProgress(int progress) {
        // Forwarded directly on whatever thread the engine reports from, without going through the
        // handler.
        callback.onEngineProgress(progress);
    }

    @Override
    public void onMessage(int vmId, int what, int res, List data) { }

    /**
     * Only a result for this VM's id with response 9 counts. Later matching results are ignored by
     * the vmStartedFlag check.
     */
    @Override
    public void onResult(ResultParcel result) {
        LogUtils.debug(logTag, "onReceiveResult() called with: resultParcel = [" + result + "]");
        if (result.romId == vmInfo.getLocalId()
                && result.response == 9) {
            if (!vmStartedFlag) {
                vmStartedFlag = true;
                // The pending fallback success and both timeouts are removed before the real
                // success is posted, so success is not reported twice.
                handler.removeMessages(MsgWhats.VM_BOOT_SUCCESS);
                handler.removeMessages(MsgWhats.VM_BOOT_TIME_OUT);
                handler.removeMessages(MsgWhats.VM_BOOT_FAILURE_BY_TIME_OUT);
                handler.sendMessage(Message.obtain(handler, MsgWhats.VM_BOOT_SUCCESS));
                EventReporter.getInstance().reportEventWithRom("4", romInfo);
                // The connect listener is swapped for the message listener for this VM id. Any
                // exception from connect is ignored.
                EngineController.getInstance().removeOnEngineConnectListener(this);
                EngineController.getInstance().addOnEngineMessageListener(vmInfo.getLocalId(), this);
                try {
                    EngineController.getInstance().connect();
                } catch (Exception ignore) {
                }
                engine.setState(VmEngineController.EngineStates.READY);
            }
        }
    }

    /**
     * Turns the engine's failure mode into a message and an action, posts them as VM_BOOT_FAILURE,
     * and reports any throwable with a "bootfailed:" prefix.
     */
    @Override
    public void onBootFailed(int mode, @Nullable Throwable throwable) {
        String errMsg = AbstractVmEngine.getBootFailureMessage(context, mode);
        Bundle bundle=new Bundle();
        bundle.putString(BootErrKeys.MSG, errMsg);
        String bootAction;
        // The action depends only on whether the message equals the start_vmos_1 string.
        if (errMsg.equals(context.getString(R.string.start_vmos_1))) {
            bootAction = context.getString(R.string.renderer_2);
        } else {
            bootAction = context.getString(R.string.set_info_dialog_main_1);
        }
        bundle.putString(BootErrKeys.ACTION, bootAction);
        Message msgFailure = Message.obtain(handler, MsgWhats.VM_BOOT_FAILURE);
        msgFailure.setData(bundle);
        handler.sendMessage(msgFailure); // 发送失败
        if (throwable != null) { // 上报失败
            CrashReport.postCatchedException(new Throwable("bootfailed:" + throwable.getMessage(), throwable));
        }
    }

    @Override
    public Pair<String, String> getGpuInfo() {
        // Returns the stored GPU vendor and renderer strings, with "unknown" for either one that
        // was never saved.
        return Pair.create(ConfigStore.getInstance().getString("GPU_VENDOR", "unknown"), ConfigStore.getInstance().getString("GPU_RENDERER", "unknown"));
    }

    @Override
    public boolean shouldRetry() { return false; }

    @Override
    public void onEngineLog(String tag, String message) { }

    @Override
    public boolean needsRootAccess() {
        // True when plugin flag 2 is set or the ROM's extra info marks it as having root.
        return vmInfo.hasPluginFlag(2)
                || vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().hasRoot;
    }

    private Random random = new Random();
    /**
     * Written by startVm and onResult. It makes only the first matching result after each start
     * take effect.
     */
    boolean vmStartedFlag = false;
}
