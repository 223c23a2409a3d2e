/*
 * Manages several guest virtual machines from the host app, each identified by an integer rom id.
 * A process-wide singleton keeps one VMEngineProxy per id in vmEngineProxyArrayMap. initVMSetting
 * must create that entry first: until then, start, connect, render, input, screenshot and
 * subscription calls do nothing, and shutdownVM removes the entry again. Per-VM configuration and
 * environment info live as JSON files under the app data directory, named from the id in hex and
 * read and written through GsonUtil. Install, volume, force-stop and intent commands go
 * through the EngineController singleton rather than the proxy map, and a VM's process is found
 * by scanning the app's own processes for a name suffix.
 */
package com.galtator.api.multi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.galtator.api.arg.GpuArg;
import com.galtator.api.cmd.RenderSurfaceCmd;
import com.galtator.api.config.PriorityBaseCmd;
import com.galtator.api.error.ProcExceptionHandler;
import com.galtator.api.plugin.PluginCenter;
import com.galtator.api.util.LogUtils;
import com.galtator.api.util.VmStageUtils;
import com.galtator.api.vm.proc.VMEngineProxy;
import com.galtator.api.vm.proc.VMEngineServiceFactory;
import com.galtator.core.VMOS;
import com.galtator.core.VMOSEnvInfo;
import com.galtator.core.VMOSSettings;
import com.galtator.core.utils.FileUtilCore;
import com.galtator.core.utils.ProcessUtil;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.utillibrary.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class MultiVMsManager {
    /**
     * Volatile so that the double-checked locking in getSingleton publishes a fully constructed
     * instance to other threads.
     */
    public static volatile MultiVMsManager singleton;

    /**
     * Created and opened in the constructor, so executePluginCmd has a queue to join for the whole
     * life of the singleton.
     */
    public PluginCenter mPluginCenter;
    /**
     * Keyed by rom id. An entry exists from initVMSetting until shutdownVM, and every per-VM
     * method below looks its proxy up here first.
     */
    public ArrayMap<Integer, VMEngineProxy> vmEngineProxyArrayMap = new ArrayMap<>();

    /**
     * The ProcExceptionHandler instance is not kept in a field; only its construction happens
     * here, tagged with this class's simple name.
     */
    public MultiVMsManager() {
        new ProcExceptionHandler(MultiVMsManager.class.getSimpleName());
        // On a fresh instance the field is still null at this point, so the plugin center is
        // always created and opened exactly once per manager.
        if (mPluginCenter == null) {
            mPluginCenter = new PluginCenter();
            mPluginCenter.openCenter();
        }
    }

    /**
     * Reads the default display's refresh rate as a float and truncates it toward zero, so 59.94
     * Hz becomes 59 and 120.0 Hz becomes 120.
     */
    private int getDefaultRefreshRate(Context context) {
        return (int) ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
    }

    /**
     * Lazy double-checked singleton: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each constructing
     * one.
     */
    public static MultiVMsManager getSingleton() {
        if (singleton == null) {
            synchronized (MultiVMsManager.class) {
                if (singleton == null) {
                    singleton = new MultiVMsManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Hands the command to the plugin center's queue. Execution happens there, not on the calling
     * thread, and the call is dropped only if the center is null.
     */
    public void executePluginCmd(PriorityBaseCmd cmd) {
        if (mPluginCenter != null) mPluginCenter.joinInQueue(cmd);
    }

    /**
     * 初始化启动VM前的期望参数
     */
    public MultiVMsManager initVMSetting(Context context, VMOSSettings settings) {
        int mRomId = settings.mRomId;
        // An existing proxy for this rom id is kept as is, so settings passed on a second call for
        // the same id are ignored until shutdownVM removes the entry.
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(mRomId);
        if (vmEngineProxy == null) {
            LogUtils.d("new a vmEngineProxy here!!!!!");
            // The application context is passed so that the long-lived proxy holds no reference to
            // an Activity.
            vmEngineProxy = new VMEngineProxy(context.getApplicationContext(), settings);
            vmEngineProxyArrayMap.put(mRomId, vmEngineProxy);
        }
        return this;
    }


    /**
     * return null if this vm does not exist.
     */
    public VMOSSettings findVM(int id, Context context) {
        VMOSSettings registry = null;
        try {
            // Any exception from reading or parsing the config file is logged and turned into
            // null, the same result as a missing file.
            registry = getSettings(context, id);
        } catch (Exception e) {
            LogUtils.e("findVM ." + e.getMessage());
        }
        return registry;
    }

    /**
     * 根据id获取rom的配置信息
     */
    public VMOSSettings getSettings(Context context, int id) {
        // The file name puts the id in lower-case hex padded to at least two digits: id 10 gives
        // osimg/r/ot0a_config, and id 300 gives ot12c_config.
        File file = new File(context.getApplicationInfo().dataDir, "osimg/r/" + String.format("ot%02x", id) + "_config");
        if (!file.exists()) {
            LogUtils.e("getSettings Sorry, there is non VM exist,You should new a VMOSSettings obj by yourself.");
            return null;
        }
        // Parses the whole JSON file into a new VMOSSettings, so later edits to the returned
        // object do not touch the file until persistConfigAbsent writes it back.
        VMOSSettings registry = GsonUtil.fromJson(file, VMOSSettings.class);
        return registry;
    }

    /**
     * 根据id获取rom的环境信息
     */
    public VMOSEnvInfo getEnvInfo(Context context, int id) {
        // Same naming as getSettings but with the _envinfo suffix: id 10 reads
        // osimg/r/ot0a_envinfo.
        File file = new File(context.getApplicationInfo().dataDir, "osimg/r/" + String.format("ot%02x", id) + "_envinfo");
        return GsonUtil.fromJson(file, VMOSEnvInfo.class);
    }


    /**
     * 加载所有虚机的配置.<br>
     *
     * @param context 上下文
     */
    public List<VMOSSettings> loadAllVMs(Context context) {
        String niheProcName = context.getApplicationContext().getApplicationInfo().dataDir;
        File r_dir = new File(niheProcName + "/osimg/r/");
        // ConfigFileFilter chooses which names in osimg/r are treated as config files. list
        // returns null if the directory is missing or unreadable, and that case yields an empty
        // list.
        String[] configs = r_dir.list(new ConfigFileFilter(this));
        List<VMOSSettings> ret = new ArrayList<>();

        if (configs != null) {
            if (configs.length != 0) {
                for (int i = 0, j = configs.length; i < j; i++) {
                    String config = configs[i];
                    // Strips the prefix and suffix to recover the hex id: ot0a_config becomes 0a,
                    // which parses as 10. String.replace removes every occurrence of ot, not just
                    // the leading one.
                    String idStr = config.replace("ot", "");
                    idStr = idStr.replace("_config", "");

                    // parseInt throws NumberFormatException for a name that is not hex, which ends
                    // the whole load.
                    Integer.parseInt(idStr, 16);
                    String file = r_dir.getAbsolutePath().concat("/").concat(config);
                    // Each file is parsed independently, and the list keeps the order returned by
                    // File.list, which is not defined by the platform.
                    VMOSSettings registry = GsonUtil.fromJson(new File(file), VMOSSettings.class);
                    LogUtils.d("vm id " + registry.mRomId);
                    ret.add(registry);
                }
            }
        }
        return ret;
    }

    /**
     * 存储该VM的配置
     */
    public MultiVMsManager persistConfigAbsent(Context context, int id, VMOSSettings settings) {
        // Writes the settings as JSON to the same path getSettings reads, replacing any earlier
        // contents for this id.
        GsonUtil.objToFile(new File(context.getApplicationInfo().dataDir, "osimg/r/" + String.format("ot%02x", id) + "_config"), settings);
        return this;
    }

    /**
     * 存储该VM的环境信息
     */
    public MultiVMsManager persistOsEnvAbsent(Context context, int id, VMOSEnvInfo vmosEnvInfo) {
        // Counterpart of getEnvInfo: writes the environment info as JSON to osimg/r/ot<hex
        // id>_envinfo.
        GsonUtil.objToFile(new File(context.getApplicationInfo().dataDir, "osimg/r/" + String.format("ot%02x", id) + "_envinfo"), vmosEnvInfo);
        return this;
    }

    /**
     * 启动指定虚机
     */
    public MultiVMsManager startVmManual(int romId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        // Passes true to startVm, where startVmAuto passes false. Nothing happens if initVMSetting
        // has not registered a proxy for this id.
        if (vmEngineProxy != null) vmEngineProxy.startVm(true);
        return this;
    }

    /**
     * 启动指定虚机
     */
    public MultiVMsManager startVmAuto(int romId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) vmEngineProxy.startVm(false);
        return this;
    }

    public MultiVMsManager persistConfig(int romId, Bundle effectedBundle) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null)
            vmEngineProxy.persistConfigProxy(1, effectedBundle);
        return this;
    }

    public MultiVMsManager persistOsEnv(int romId, Bundle effectedBundle) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null)
            vmEngineProxy.persistConfigProxy(2, effectedBundle);
        return this;
    }

    public Bitmap getScreenShotBitmap(int romId) {
        // Returns null both when no proxy is registered and when the proxy itself returns null.
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null)
            return vmEngineProxy.getScreenShotBitmap();
        return null;
    }

    public Bitmap getScreenShotBitmapFromSurface(int romId, int formSurface) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null)
            return vmEngineProxy.getScreenShotBitmapFromSurface(formSurface);
        return null;
    }

    /**
     * 设置SDK日志输出方式
     *
     * @param context      上下文
     * @param writeToFile  是否写入文件
     * @param printLogcat  是否打印到logcat
     */
    public MultiVMsManager setSdkLogToFile(Context context, boolean writeToFile, boolean printLogcat) {
        LogUtils.setSdkLogToFile(context, writeToFile, printLogcat);
        return this;
    }

    /**
     * 导出所有日志
     *
     * @param context       上下文
     * @param zipAndExport  路径
     */
    public MultiVMsManager exportLog(Context context, String zipAndExport) {
        String dataDir = context.getApplicationInfo().dataDir;
        // Everything under osimg/log is copied into the destination folder, and the logcat file is
        // then copied separately from osimg/socket/01.
        String logDir = dataDir + "/osimg/log";
        File logcatFile = new File(dataDir + "/osimg/socket/01/__logcat__");
        String path = zipAndExport;
        FileUtilCore.copyFolder(logDir, path);

        File exportFolder = new File(path);
        // Makes sure the destination exists before the single logcat file is created in it.
        if (!exportFolder.exists()) {
            exportFolder.mkdirs();
        }
        File newLogcat = new File(path, "__logcat__");
        if (!newLogcat.exists()) {
            // Creates an empty target first, so the destination always holds a __logcat__ file
            // when only the creation succeeds; an IOException here is only printed.
            try {
                newLogcat.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtilCore.copyFileWithFileChannel(logcatFile.getAbsolutePath(), path + "/" + "__logcat__");
        return this;
    }

    /**
     * 初始化系统属性.
     */
    public MultiVMsManager initSystemProp(int romId, Bundle settingBundle, Bundle enviBundle) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            // Both bundles are stored on the proxy only; they reach the VM when the proxy uses
            // them, and nothing happens if no proxy is registered for this id.
            vmEngineProxy.setSettingBundle(settingBundle);
            vmEngineProxy.setEnviBundle(enviBundle);
        }
        return this;
    }

    /**
     * 关闭vm 等同于disconnectVM
     */
    public int shutdownVM(int romId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        // Stays -1 when no proxy is registered for this id; otherwise it is the value returned by
        // disconnectVM.
        int disconnectRet = -1;
        if (vmEngineProxy != null) {
            // The map entry is removed before the disconnect runs, so calls made during a slow
            // shutdown already find no proxy for this id.
            vmEngineProxyArrayMap.remove(romId);
            // Uses the proxy's default timeout; the overload below takes a caller-chosen timeout
            // and otherwise behaves the same.
            disconnectRet = vmEngineProxy.disconnectVM(VMEngineProxy.DEFAULT_TIMEOUT_VIA_BROADCAST);
        }
        LogUtils.d("shutdownVM with default wait timeout ============================" + disconnectRet);
        LogUtils.d("\n\n\n\n###################################\n\n               已关机!!!\n\n###################################\n\n\n\n");
        return disconnectRet;
    }

    /**
     * 关闭vm 等同于disconnectVM
     */
    public int shutdownVM(int romId, long shutdownTimeOut) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        int disconnectRet = -1;
        if (vmEngineProxy != null) {
            vmEngineProxyArrayMap.remove(romId);
            // Removal from the map happens before the disconnect, as in the default-timeout
            // overload, so this id needs initVMSetting again before it can be restarted.
            disconnectRet = vmEngineProxy.disconnectVM(shutdownTimeOut);
        }
        LogUtils.d(shutdownTimeOut + " shutdownVM customize timeout ============================" + disconnectRet + ">>>>" + vmEngineProxy);
        LogUtils.d("\n\n\n\n###################################\n\n               已关机!!!\n\n###################################\n\n\n\n");
        return disconnectRet;
    }

    /**
     * 关闭并删除指定虚机
     */
    public void removeVm(Context context, int romId) {
        // Shuts down with the default timeout and discards the result, so files are deleted even
        // when no proxy was registered for this id.
        shutdownVM(romId);
        try {
            // The fixed 200 ms pause separates the disconnect from file deletion. An interrupt is
            // only printed, and deletion still runs.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VMOS.getInstance().deleteGuestOS(context, romId);
    }


    /**
     * 仅连接已存在的虚机进程
     */
    public MultiVMsManager connectVmOnly(int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            LogUtils.d("vm proc has existed,connectVmOnly " + vmId);
            // Mode 2 is passed here and mode 1 in setupVm; the comment above this method describes
            // this path as joining an already running VM process.
            vmEngineProxy.connectVM(2);
        }
        return this;
    }

    /**
     * 开始初始化虚机资源
     */
    public MultiVMsManager setupVm(int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        // The log file is deleted on every call, even when no proxy is registered for this id.
        LogUtils.delFile();
        if (vmEngineProxy != null) {
            LogUtils.d("first, create vm proc,setupVm romid " + vmId + ",state in cache:" + vmEngineProxy.getVmRunningState());
            // Mode 1 is used for first-time setup, in contrast to mode 2 in connectVmOnly.
            vmEngineProxy.connectVM(1);
        }
        return this;
    }

    /**
     * 分离虚机窗口
     */
    public void detachedVmWindow(int vmId, int windowSerial, RenderSurfaceCmd renderSurfaceCmd) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            vmEngineProxy.detachedVmWindowProxy(windowSerial, renderSurfaceCmd);
        }
    }

    /**
     * 获得vm此时窗口大小
     */
    public int[] getVmWindowDispSync(int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            // Returns whatever array the proxy reports, or null when no proxy is registered for
            // this id.
            return vmEngineProxy.getVmWindowDispSync();
        }
        return null;
    }

    /**
     * 获得vm屏幕状态
     */
    public ArrayMap<String, Integer> getVmScreenState(int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        // Always returns a map, never null. It is empty when there is no proxy or the proxy
        // reports a null array.
        ArrayMap<String, Integer> vm_ws = new ArrayMap<>(5);
        if (vmEngineProxy != null) {
            int[] wh = vmEngineProxy.getVmScreenState();
            if (wh == null) return vm_ws;
            try {
                // Copies array positions 0 to 4 into named keys in order w_f, h_f, w_w, h_w, r_w.
                // A three-element array yields only the first three keys, and elements past index
                // 4 are ignored.
                for (int i = 0; i < wh.length; i++) {
                    if (i == 0) {
                        vm_ws.put("w_f", wh[i]);
                    }
                    if (i == 1) {
                        vm_ws.put("h_f", wh[i]);
                    }
                    if (i == 2) {
                        vm_ws.put("w_w", wh[i]);
                    }
                    if (i == 3) {
                        vm_ws.put("h_w", wh[i]);
                    }
                    if (i == 4) {
                        vm_ws.put("r_w", wh[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return vm_ws;
    }


    /**
     * 渲染指定虚机实例.<br>
     *
     * @param renderSurfaceCmd cmd
     * @param vmId             id
     */
    public void rendrendSurface(RenderSurfaceCmd renderSurfaceCmd, int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            // Logs the render command's serial, width, height and zRot before forwarding it, which
            // helps match render requests with the proxy instance that handled them.
            LogUtils.d("to send render cmd:" + renderSurfaceCmd.serial + " " + renderSurfaceCmd.width + "," + renderSurfaceCmd.height + "," + renderSurfaceCmd.zRot + " vmEngineProxy:" + vmEngineProxy);
            vmEngineProxy.rendrendSurfaceProxy(renderSurfaceCmd);
        } else {
            // Without a proxy the command is dropped. The log tells the caller that initVMSetting
            // must run for this id before rendering.
            LogUtils.e(renderSurfaceCmd.serial + " vmEngineProxy is null,please invoke method \"initVMSetting\" appropriately before send render cmd!!!!!!!!!!!!!!!!!!");
        }
    }

    public MultiVMsManager enableFpsStatisticsPrint(int vmId, boolean enable) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            vmEngineProxy.enableFpsStatisticsPrintProxy(enable);
        }
        return this;
    }

    public MultiVMsManager enableFrameBufferCapture(int vmId, float scale) {
        // Delegates with an interval of -1; the proxy decides what that value means for capture
        // timing.
        return enableFrameBufferCapture(vmId, scale, -1L);
    }

    public MultiVMsManager enableFrameBufferCapture(int vmId, float scale, long interval) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            vmEngineProxy.enableFrameBufferCapture(scale, interval);
        }
        return this;
    }

    public void dispatchKeyEvent(int vmId, int keyCode) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            // Only the host key code is forwarded, with no action or timing data.
            vmEngineProxy.dispatchHostKeyEvent(keyCode);
        }
    }


    /**
     * 控制此虚机音频静音
     */
    public void vmAudioTrackMuteCtr(int vmId, boolean fromMemory) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            vmEngineProxy.vmAudioTrackMuteCtr(fromMemory);
        }
    }

    /**
     * 返回此虚机状态
     */
    public int getVmRunningState(int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            // Returns the proxy's in-memory state. Without a proxy the result is 0, the same
            // default that getVmPersistState uses.
            return vmEngineProxy.getVmRunningState();
        }
        return 0;
    }

    /**
     * 此虚机状况,可能是关机,那么有可能虚机实例被摧毁了，那么该方法获得不到
     */
    public int getVmPersistState(int vmId, Context context) {
        // Builds the process-name suffix from the id in two-digit hex: id 5 gives :VMES05, and id
        // 26 gives :VMES1a.
        String procFiltrate = ":VMES".concat(String.format("%02x", vmId));
        // Only processes running under this app's own uid are listed, so a VM process counts only
        // if this app started it.
        List<ProcessUtil.ProcessInfo> procs = ProcessUtil.getZygoteForkedProcessesByUid(context, android.os.Process.myUid());
        boolean isVmProcExist = false;
        if (procs != null) {
            for (ProcessUtil.ProcessInfo proc : procs) {
                String procName = proc.processName;
                if (!TextUtils.isEmpty(procName) && procName.endsWith(procFiltrate)) {
                    isVmProcExist = true;
                    break;
                }
            }
        }
        LogUtils.d("getVmPersistState isVmProcExist " + isVmProcExist);
        int vmstate = 0;
        // The state is read from disk only while the process is alive. Otherwise the result stays
        // 0 without touching any file.
        if (isVmProcExist) {
            VMOSSettings settings = getSettings(context, vmId);
            // The saved config's vmstate is preferred. The stage file from VmStageUtils is
            // consulted only when no config file exists for this id.
            if (settings != null) {
                vmstate = settings.vmstate;
                LogUtils.d("getVmPersistState from _conf " + vmstate);
            } else {
                VmStageUtils.VmStage vmStage = VmStageUtils.loadVmStage(context, vmId);
                if (vmStage != null) {
                    vmstate = vmStage.stage;
                    LogUtils.d("getVmPersistState from _stage " + vmstate);
                }
            }
        }
        LogUtils.d("getVmPersistState vmstate " + vmstate);
        return vmstate;
    }


    /**
     * 安装包到该VM中
     */
    public void installAppInRom(int vmId, Context context, String pkgOrApkPath) {
        // The context parameter is not used; the id and path go straight to the engine server.
        EngineController.getInstance().sendCustomData(vmId, pkgOrApkPath);
    }

    /**
     * 根据包名将宿主中已安装的应用安装到该VM中
     */
    public void installAppInRomByPkg(int vmId, Context context, String pkgName) {

        try {
            // Looks up the host-installed package and takes its APK path. An unknown package
            // throws NameNotFoundException, which is only printed, so nothing is installed.
            String sourceDir = context.getPackageManager().getApplicationInfo(pkgName, 0).sourceDir;
            // Keeps the directory and drops the file name: /data/app/com.example-1/base.apk
            // becomes /data/app/com.example-1, so the install receives the folder rather than a
            // single APK.
            sourceDir = sourceDir.substring(0, sourceDir.lastIndexOf("/"));
            LogUtils.d("  installAppInRomByPkg  " + sourceDir);

            EngineController.getInstance().sendCustomData(vmId, sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前VM的版本号是否低于给定值
     *
     * @param vmId      vm id
     * @param buildDate 要比较的版本号
     */
    public boolean isRomNewVersionAvailable(Context context, int vmId, int buildDate) {
        VMOSSettings registry = getSettings(context, vmId);
        // Returns false when no config exists. Otherwise it compares the stored version code with
        // the given value: a stored 100 against 120 gives true, and 120 against 120 gives false.
        return registry != null && registry.getVersionCode() < buildDate;
    }

    /**
     * File 两种文件<br>
     * 使用已有rom文件名<br>
     * 使用随机文件名<br>
     *
     * @param context     /
     * @param updateInfo  /
     * @param fileOrByRom 从rom中获得升级文件
     */
    public File generateUpgradeRomFilePath(Context context, RomInfo updateInfo, boolean fileOrByRom) {
        if (fileOrByRom) {
            // Reuses the name already held in the RomInfo, so the result points into dataDir/rom
            // under that existing name.
            return new File(context.getApplicationInfo().dataDir + "/rom/" + updateInfo.getExistRomFileName());
        } else {
            //补丁文件名
            long uniqueTime = SystemClock.uptimeMillis();
            return new File(context.getApplicationInfo().dataDir + "/part_update_file/", String.valueOf(uniqueTime));
        }
    }

    /**
     * 保存升级rom信息并更新该VM的配置
     *
     * @param context           上下文
     * @param vmId              VMID
     * @param updateInfo        rom信息
     * @param upgradeRomFile    文件
     */
    public void persistUpgradeRominfo(int vmId, Context context, RomInfo updateInfo, File upgradeRomFile) {
        // Sets the name on the caller's RomInfo object before saving, so the caller sees the new
        // name after the call.
        updateInfo.setExistRomFileName(upgradeRomFile.getName());
        File whereBeStore = new File(context.getApplicationInfo().dataDir + "/rom/rom_info/" + updateInfo.getExistRomFileName());
        // The RomInfo JSON is written under rom/rom_info with the upgrade file's name, keeping one
        // info file per ROM file.
        GsonUtil.objToFile(whereBeStore, updateInfo);
        LogUtils.e("upgradeRom " + whereBeStore.toString());

        // Requires an existing config for this id, because the loaded settings are changed and
        // written back right away.
        VMOSSettings registry = getSingleton().getSettings(context, vmId);
        // Stores a path relative to the data directory rather than an absolute one.
        registry.romInfoFile = "/rom/rom_info/" + updateInfo.getExistRomFileName();
        // Rewrites the whole config file, so any other field changed in memory on the loaded
        // settings is saved along with the new romInfoFile.
        getSingleton().persistConfigAbsent(context, vmId, registry);
    }

    /**
     * 通过Activity初始化GPU参数
     *
     * @param activity act
     */
    public void initGpuArgViaActivity(Activity activity) {
        // Only forwards the Activity to GpuArg; nothing in this class keeps it.
        GpuArg.initGpuArg(activity);
    }

    /**
     * 刷新帧缓冲.<br>
     *
     * @param vmId id
     */
    public void reflushFramebuffer(int vmId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(vmId);
        if (vmEngineProxy != null) {
            vmEngineProxy.reflushFramebuffer();
        }
    }

    /**
     * 获取与虚机引擎消息路由.
     */
    public EngineController getRomMessageRoute() {
        // Returns the shared engine server that the install, force-stop, volume and intent methods
        // below also use.
        return EngineController.getInstance();
    }

    /**
     * 向指定romId的服务发送停止命令.<br>
     *
     * @param romId id
     * @param pkg   包
     */
    public void forceStopAppInRom(int romId, String pkg) {
        // Sends the package name as the payload of command code 32 to the rom's engine channel; no
        // reply is returned here.
        EngineController.getInstance().deliveryCmd(romId, 32, pkg);
    }

    /**
     * 获取流音量
     */
    public void getStreamVolume(int romId, int value) {
        // Sends the value as a decimal string with command code 35. The method returns nothing, so
        // any answer must come back through a rom message listener.
        EngineController.getInstance().deliveryCmd(romId, 35, String.valueOf(value));
    }

    /**
     * 调整流音量.<br>
     *
     * @param romID       vm id
     * @param type        流类型
     * @param raise       增减
     * @param streamStell 调整的格数
     */
    public void adjustVmVolume(int romID, int type, boolean raise, int streamStell) {
        StringBuilder builder = new StringBuilder();

        // Builds a pipe-separated key=value payload: type 3, raise true and 2 steps give
        // type=3|raise=1|vol=2, and raise false gives raise=-1.
        builder.append("type=").append(type).append("|").append("raise=").append(raise ? 1 : -1).append("|").append("vol=").append(streamStell);
        EngineController.getInstance().deliveryCmd(romID, 33, builder.toString());
    }

    public void adjustVmSteamMute(int romID, int type, boolean mute) {
        StringBuilder builder = new StringBuilder();
        // Uses the same payload format as adjustVmVolume, but mute maps to -1 and unmute to 1:
        // type 3 muted gives type=3|state=-1.
        builder.append("type=").append(type).append("|").append("state=").append(mute ? -1 : 1);
        EngineController.getInstance().deliveryCmd(romID, 34, builder.toString());
    }

    /**
     * 在rom中按uri字符串启动intent.
     */
    public void stratRomIntentFromUriStr(int romId, String uriStr) {
        // The URI string is passed unparsed, so it is parsed wherever the engine server handles
        // it.
        EngineController.getInstance().sendUri(romId, uriStr);
    }

    /**
     * 启动并连接引擎交换服务,连接后注册rom消息监听.<br>
     *
     * @param romId    romId
     * @param listener listener
     */
    public MultiVMsManager addRomMessageListener(Context context, int romId, EngineClient.EngineMessageListener listener) {
        // Order matters: the application context is set first, then the exchange service is
        // started, then a bind is requested, and finally the listener is added that EngineWorker
        // uses once the connection is up.
        EngineController.getInstance().setContext(context.getApplicationContext());
        EngineController.getInstance().startEngineService(ExEngineService.class);
        EngineController.getInstance().bindEngineService(ExEngineService.class);
        // Each call adds another EngineWorker connect listener, even for a rom id and listener
        // that were added before.
        EngineController.getInstance().addOnEngineConnectListener(new EngineWorker(this, romId, listener));
        return this;
    }

    /**
     * 移除rom消息监听
     */
    public void removeRomMessageListener(int romId, EngineClient.EngineMessageListener listener) {
        // Removes only the message listener for this rom id; connect listeners added by
        // addRomMessageListener are not removed here.
        EngineController.getInstance().removeOnEngineMessageListener(romId, listener);
    }

    public void simulateTouch(int romId, int action, int pressure, MotionEvent baseEvent, float multiFtageCoefficient) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            // The MotionEvent is passed as given together with the action, pressure and
            // coefficient; the proxy builds the guest-side touch from them.
            vmEngineProxy.simulateTouchProxy(action, pressure, baseEvent, multiFtageCoefficient);
        }
    }

    public IBinder getVMHookBinder(int romId, String componant, String iface, String tag, List config) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            // Returns null when no proxy is registered for this id, as well as whatever null the
            // proxy itself returns.
            return vmEngineProxy.getVMHookBinder(componant, iface, tag, config);
        }
        return null;
    }

    public MultiVMsManager initStrategy(int romId, Class vmEngineProxy) {
        VMEngineProxy vmProxy = vmEngineProxyArrayMap.get(romId);
        if (vmProxy != null) {
            // The class argument goes to the proxy, which decides what to build from it.
            vmProxy.initStrategyProxy(vmEngineProxy);
        }
        return this;
    }

    public static int shutdownVMViaBroadcast(int romId, Context context) {
        String shutdownBr = "com.galtator.core.FORCE_VM_SHUTDOWN";
        // The broadcast carries the name of the engine service class made for this rom id in the
        // clz extra. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages
        // that are in the stopped state.
        Intent intent = new Intent(shutdownBr);
        String clz = VMEngineServiceFactory.generateVmEngineService(romId).getName();
        intent.putExtra("clz", clz);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
        // Uses the same two-digit hex suffix as getVmPersistState, so id 5 waits for :VMES05 to
        // disappear.
        String filter = ":VMES".concat(String.format("%02x", romId));
        // wait until the vm process has exited
        Thread waitVmShutdown = new Thread(() -> {
            // Rescans this uid's processes every 200 ms. The thread exits on the first scan that
            // finds no matching name, including when the process list is null.
            do {
                boolean isVmProcExistAfterExit = false;
                List<ProcessUtil.ProcessInfo> procs = ProcessUtil.getZygoteForkedProcessesByUid(context, android.os.Process.myUid());
                if (procs != null) {
                    for (ProcessUtil.ProcessInfo proc : procs) {
                        String procName = proc.processName;
                        if (!TextUtils.isEmpty(procName) && procName.endsWith(filter)) {
                            isVmProcExistAfterExit = true;
                            break;
                        }
                    }
                }
                if (isVmProcExistAfterExit) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            } while (true);
        });

        try {
            waitVmShutdown.start();
            // join has no timeout, so the calling thread stays blocked as long as the VM process
            // exists; it must not be the main thread.
            waitVmShutdown.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns 0 whenever the wait ends, because nothing checks whether the broadcast was
        // received.
        return 0;
    }

    public MultiVMsManager subscribe(int romId, VMEngineProxy.VMSubscriptionCallback... vmSubscriptionCallbacks) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            for (VMEngineProxy.VMSubscriptionCallback vmSubscriptionCallback : vmSubscriptionCallbacks) {
                // Each callback is registered under its own mEvent, so one call can subscribe
                // callbacks for different events.
                vmEngineProxy.subscribeProxy(vmSubscriptionCallback.mEvent, vmSubscriptionCallback);
            }
        }
        return this;
    }

    /**
     * 取消订阅指定的回调.<br>
     */
    public MultiVMsManager unsubscribe(int romId, VMEngineProxy.VMSubscriptionCallback... vmSubscriptionCallbacks) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            for (VMEngineProxy.VMSubscriptionCallback vmSubscriptionCallback : vmSubscriptionCallbacks) {
                vmEngineProxy.unsubscribeProxy(vmSubscriptionCallback.mEvent, vmSubscriptionCallback);
            }
        }
        return this;
    }

    /**
     * 取订所有接口.
     */
    public MultiVMsManager unsubscribe(int romId) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            // The no-argument proxy call removes every subscription for this VM, unlike the
            // overload that takes specific callbacks.
            vmEngineProxy.unsubscribeProxy();
        }
        return this;
    }

    public boolean saveScreenShotFile(int romId, String filePath) {
        // Uses quality 100 and fromSurface -1, which selects the full screenshot rather than a
        // single surface.
        return saveScreenShotFile(romId, filePath, 100, -1);
    }

    public boolean saveScreenShotFile(int romId, String filePath, int quality) {
        return saveScreenShotFile(romId, filePath, quality, -1);
    }

    public boolean saveScreenShotFile(int romId, String filePath, int quality, int fromSurface) {
        VMEngineProxy vmEngineProxy = vmEngineProxyArrayMap.get(romId);
        if (vmEngineProxy != null) {
            Bitmap target = null;
            // A negative value takes the whole-screen bitmap; zero or more picks that surface
            // index.
            if (fromSurface < 0) {
                target = vmEngineProxy.getScreenShotBitmap();

            } else {
                target = vmEngineProxy.getScreenShotBitmapFromSurface(fromSurface);
            }
            // A null bitmap from the proxy makes the private overload return false.
            return saveScreenShotFile(target, filePath, quality);
        }
        return false;
    }

    private boolean saveScreenShotFile(Bitmap bm, String filePath, int quality) {
        if (bm != null) {
            Bitmap.CompressFormat format;
            try {
                // The file extension is upper-cased and matched against the CompressFormat names:
                // shot.png becomes PNG and shot.webp becomes WEBP.
                String ext = FilenameUtils.getExtension(filePath).toUpperCase();
                // JPG has no enum constant of its own, so it is mapped to JPEG by hand.
                if ("JPG".equals(ext)) {
                    format = Bitmap.CompressFormat.JPEG;
                } else {
                    format = Bitmap.CompressFormat.valueOf(ext);
                }
            } catch (Exception e) {
                // An unknown or empty extension makes valueOf throw IllegalArgumentException, so
                // shot.bmp or a name with no extension is saved as PNG.
                format = Bitmap.CompressFormat.PNG;
            }
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(filePath);
                // Quality is passed straight to compress, which ignores it for PNG.
                bm.compress(format, quality, fout);
                fout.flush();
                fout.close();
                // Reports success once the stream is flushed and closed. An IOException from
                // opening, writing or closing the file is printed and gives false.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return false;
    }

}
