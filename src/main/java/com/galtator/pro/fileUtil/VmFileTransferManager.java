/*
 * Moves file data between the host app and its virtual machines: request events from EventBus
 * become engine calls, and engine results become cached file lists, install state updates,
 * notifications and events. Results arrive in onResult, which dispatches on the response code and
 * hands the work for responses 2, 4 and 5 to a one-thread executor. The per-kind handle methods
 * store lists in vmFileLists by VM id, then schedule a short, coalesced message on a private
 * HandlerThread that posts the cached lists. Reported files are read on the host under the app
 * data directory's osimg/r/ plus a per-VM folder named from the id in hex. init must run once
 * before any other call, because the handlers, directories and maps are created only there.
 */
package com.galtator.pro.fileUtil;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.galtator.exsocket.RomNotification;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.bean.MediaFileLists;
import com.galtator.pro.bean.CloseInstallMessageEvent;
import com.galtator.pro.bean.communicate.ForwardCmd;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.utillibrary.FileHelper;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseActivityLifecycle;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import unnamed.VmAppLists;
import unnamed.AppFileItem;
import unnamed.InstallAppsEvent;
import unnamed.DataTypeRequestEvent;
import unnamed.FileItem;
import unnamed.FileDialogItem;
import com.galtator.filedialog.bean.FileType;
import unnamed.FileScanUtils;
import unnamed.FileLoadResult;
import com.galtator.filedialog.util.ToolAppManager;
import unnamed.MusicVideoFiles;
import unnamed.SearchResult;
import unnamed.ToolAppResult;

/**
 * Singleton reached through getInstance; it receives engine connection changes, engine results and
 * request events posted on EventBus.
 */
public class VmFileTransferManager implements EngineClient.EngineMessageListener, EngineClient.EngineConnectListener {
    private static final String  TAG         = VmFileTransferManager.class.getSimpleName();
    private              int     vmId;
    private              Context context;
    /**
     * Handler on the main looper, created in init.
     */
    private              Handler mainHandler;
    /**
     * Handler on workThread; the delayed release and the delayed status messages go through it.
     */
    private              Handler workHandler;

    private              HandlerThread workThread;
    /**
     * Per-VM cache of the latest app, apk, image, music and video lists, keyed by VM id; the
     * handle methods write it and handleWorkMessage reads it, so a ConcurrentHashMap is used.
     */
    private Map<Integer, MediaFileLists> vmFileLists;

    /**
     * Host directory holding the VM file trees, dataDir plus "/osimg/r/"; the trailing slash lets
     * a VM folder name be appended directly.
     */
    private String  osImageDir;
    /**
     * App cache directory with a trailing separator, passed to the apk icon cache step.
     */
    private String  cacheDir;
    /**
     * Message code for the delayed release that follows a response 9 result.
     */
    private static final int DELETE_TEMP_RESOURCES = 0x108b;

    /**
     * Socket message handlers keyed by the ints given to registerClient; onResult looks them up by
     * the result's response code and notifies them before any other handling.
     */
    private SparseArray<SocketMessageHandler> clientSockets = new SparseArray<>(2);

    /**
     * One worker thread, so tasks submitted from onResult run one after another in submission
     * order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private ArrayMap<Integer, Boolean> pendingVmIds = new ArrayMap<>();
    /**
     * Search requests keyed by keyword followed by VM id, e.g. keyword "cat" on VM 3 gives "cat3";
     * onEventGetDataTypeEvent fills it and handleSearchResults completes the entries.
     */
    private Map<String, SearchResult> searchResultMap;
    /**
     * Install items waiting for a status, keyed by their transfer path; a response 7 result whose
     * mApkFile equals the key updates the item.
     */
    private Map<String, FileItem> pendingRoms;

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * Registers this object with the engine controller as message listener for each of the keys 1
     * to 6.
     */
    @Override
    public void onEngineConnected() {
        log("onEngineConnected");
        for (int i = 1; i <= 6; i++) {
            EngineController.getInstance().addOnEngineMessageListener(i, this);
        }
    }

    /**
     * Performs the same registration for keys 1 to 6 as onEngineConnected.
     */
    @Override
    public void onEngineDisconnected() {
        log("onEngineDisconnected");
        for (int i = 1; i <= 6; i++) {
            EngineController.getInstance().addOnEngineMessageListener(i, this);
        }
    }


    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static final VmFileTransferManager INSTANCE = new VmFileTransferManager();
    }

    public static VmFileTransferManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Until this runs, the handlers, directories and maps are null. The EventBus check stops a
     * repeated call from registering twice. A repeated call still starts a new work thread and
     * replaces the maps, which drops their contents.
     */
    public void init(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
        initWorkThread();
        osImageDir = context.getApplicationInfo().dataDir + "/osimg/r/";
        cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
        vmFileLists = new ConcurrentHashMap<>();
        pendingRoms = new ConcurrentHashMap<>();
        searchResultMap = new ConcurrentHashMap<>();
        // Registered last, so connection callbacks arrive only after the maps and handlers exist.
        EngineController.getInstance().addOnEngineConnectListener(this);
    }

    /**
     * Formats the id as at least two lowercase hex digits after "ot": 10 gives "ot0a", 255 gives
     * "otff", 300 gives "ot12c".
     */
    private String vmDirName(int vmId) {
        return String.format("ot%02x", vmId);
    }

    /**
     * Starts a background looper named after the class; its Handler passes each message to a
     * MessageCallback built around this instance.
     */
    private void initWorkThread() {
        workThread = new HandlerThread(TAG);
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), new MessageCallback(this));
    }

    /**
     * Interprets work messages. DELETE_TEMP_RESOURCES and 4326 are checked first because they
     * carry their own arguments. Codes 1 to 3 post the cached lists for the VM in arg1: 1 posts
     * apps and apks, 2 posts images, and 3 posts music and videos. If nothing is cached for that
     * VM, an empty result object is still posted, so listeners always get a reply. Every path
     * returns false.
     */
    boolean handleWorkMessage(Message msg) {
        if (msg.what == DELETE_TEMP_RESOURCES) {
            releaseVm(msg.arg1);
            return false;
        }
        if (msg.what == 4326) {
            reportInstalledApps(msg.arg1, (List<ExFileParcel>) msg.obj);
            return false;
        }
        // For codes 1 to 3, arg1 is the VM id set by sendDelayedStatus.
        int vmId = msg.arg1;
        MediaFileLists mediaFiles = vmFileLists.get(vmId);
        switch (msg.what) {
            case 1: {
                VmAppLists vmInstalledApps = new VmAppLists();
                if (null != mediaFiles) {
                    vmInstalledApps.setApps(mediaFiles.getAppInfoList());
                    vmInstalledApps.setApks(mediaFiles.getApkInfoList());
                }
                EventBus.getDefault().post(vmInstalledApps);
                break;
            }
            case 2: {
                FileLoadResult vmMedias = new FileLoadResult();
                if (null != mediaFiles) {
                    vmMedias.setImages(mediaFiles.getImgInfoList());
                }
                EventBus.getDefault().post(vmMedias);
                break;
            }
            case 3: {
                MusicVideoFiles videoResponse = new MusicVideoFiles();
                if (null != mediaFiles) {
                    videoResponse.setMusic(mediaFiles.getMp3InfoList());
                    videoResponse.setVideos(mediaFiles.getMp4InfoList());
                }
                EventBus.getDefault().post(videoResponse);
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Schedules DELETE_TEMP_RESOURCES for the result's VM one second later on the work handler.
     */
    private void scheduleRemoval(ResultParcel result) {
        Message msg = new Message();
        msg.arg1 = result.romId;
        msg.what = DELETE_TEMP_RESOURCES;
        workHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Removes the VM from pendingVmIds and asks the engine to read that VM's package list again.
     */
    private void releaseVm(int vmId) {
        pendingVmIds.remove(vmId);
        EngineController.getInstance().readPackageList(vmId);
    }


    /**
     * Each reported file is resolved as osImageDir plus the "ot" folder plus filePath, with no
     * separator added, so filePath is expected to begin with one. Archives the PackageManager
     * cannot parse are skipped. Labels and package names each get a trailing comma, e.g.
     * "Maps,Mail," and "com.a,com.b,", and are reported with the VM's system id and ROM version
     * code. A null or empty list, or a VM without config, reports nothing. Any exception is
     * printed and swallowed.
     */
    private void reportInstalledApps(int vmId, List<ExFileParcel> result) {
        try {
            if (result == null || result.isEmpty()) return;
            VmInfo config = VmConfigHelper.getInstance().getVmInfo(vmId);
            if (config == null) return;
            String gaaid = config.getRomInfo().getSystemId();
            int gpst = config.getRomInfo().getRomVersionResult().getVersionCode();
            StringBuilder pkgs = new StringBuilder();
            StringBuilder appNames = new StringBuilder();
            for (ExFileParcel info : result) {
                String tmpFileName = osImageDir + String.format("ot%02x", vmId) + info.filePath;
                PackageManager pm = context.getPackageManager();
                PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(tmpFileName, PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo == null) continue;
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                // getApplicationLabel loads resources from these source paths, so both must point
                // at the archive for the label of an uninstalled apk to resolve.
                applicationInfo.sourceDir = tmpFileName;
                applicationInfo.publicSourceDir = tmpFileName;
                String appLabel = pm.getApplicationLabel(applicationInfo).toString();
                String appPkg = packageArchiveInfo.applicationInfo.packageName;
                appNames.append(appLabel).append(',');
                pkgs.append(appPkg).append(',');
            }
            EventReporter.getInstance().reportAppInstall(appNames.toString(), gpst, gaaid, pkgs.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Engine messages are ignored here; results come through onResult.
     */
    @Override
    public void onMessage(int i, int i1, int i2, List list) {

    }

    /**
     * Dispatches engine results by response code. 2 announces the file owners and queues a task. 4
     * queues a task chosen by mediaType. 5 queues a task. 7 updates install state. 9 pushes
     * clipboard text. 15 reports an app open. 20 forwards floating notifications. 21 brings the
     * renderer activity forward. Other codes are ignored after any registered socket handler has
     * been told.
     */
    @Override
    public void onResult(ResultParcel result) {
        log("--------------------"+result.toString());
        if (clientSockets.get(result.response) != null) {
            clientSockets.get(result.response).onDataReceived(result.romId, result.response, String.valueOf(result.romId));
        }
        switch (result.response) {
            case 2: {
                // The owners message is sent before the task is queued, so it goes out even while
                // the executor is busy.
                notifyFileOwners(result);
                executor.submit(new ResultTask(this,result));
                break;
            }
            case 4:
                // sub type selects the requested file kind: 100 images, 200 media, 300 apks
                switch (result.mediaType) {
                    case 100: {
                        log("file..image...1111111111");
                        executor.submit(new ResultDispatcher(this, result));
                        return;
                    }
                    case 200: {
                        executor.submit(new ResultNotifier(this, result));
                        return;
                    }
                    case 300: {
                        executor.submit(new ResultPoster(this, result));
                        return;
                    }
                    // Any other sub type is dropped without a reply.
                    default:
                        return;
                }
            case 5: {
                executor.submit(new ResultNotifyTask(this,result));
                break;
            }
            case 7: {
                // updateVmStatus runs even when no pending item matches, so tool task tracking and
                // file cleanup still follow the status.
                updateVmStatus(result);
                FileItem rom = pendingRoms.get(result.mApkFile);
                if (null == rom) break;
                // Status -1000 gives state 777 and leaves the item in pendingRoms, so a later
                // result for the same path updates it again. Status 1 or -25 gives 888. Any other
                // status gives 999, and the item is removed after posting.
                if (result.status == -1000) {
                    rom.setFileStateCode(777);
                } else if (result.status == 1 || result.status == -25) {
                    rom.setFileStateCode(888);
                } else {
                    rom.setFileStateCode(999);
                }
                EventBus.getDefault().post(rom);
                if (result.status != -1000) {
                    pendingRoms.remove(result.mApkFile);
                }
                break;
            }
            case 9: {
                // Clipboard text stored under CLIPBOARD_CONTENT_IN_ANDROID_Q is sent to the VM
                // only when non-empty; the delayed release is scheduled either way.
                String clipboardContent = ConfigStore.getInstance().getString("CLIPBOARD_CONTENT_IN_ANDROID_Q", "");
                Log.i(TAG, "onReceiveResult: " + clipboardContent);
                if (!TextUtils.isEmpty(clipboardContent)) {
                    EngineController.getInstance().sendSignalArgsCode17(result.romId, clipboardContent);
                }
                scheduleRemoval(result);
                break;
            }
            case 15: {
                String pkg = "";
                String appName = "";
                String path = "";
                // mApkFile holds '|'-separated fields such as "pkg=com.a|n=App|p=com.a". The pkg,
                // n and p fields fill pkg, appName and path; unknown fields are ignored, and
                // missing ones stay empty.
                String[] data = result.mApkFile.split("\\|");
                for (String s : data) {
                    if (s.startsWith("pkg=")) {
                        pkg = s.replace("pkg=", "");
                    } else if (s.startsWith("n=")) {
                        appName = s.replace("n=", "");
                    } else if (s.startsWith("p=")) {
                        path = s.replace("p=", "");
                    }
                }

                // Reported when path equals pkg or the status is 1 or 2. With the example above,
                // pkg equals path, so it is reported whatever the status. A string with neither
                // field is also reported, since two empty strings are equal.
                if (TextUtils.equals(path,pkg) ||  result.status == 1 || result.status == 2) {
                    EventReporter.getInstance().reportAppOpen(result.status, pkg,appName,result.romId);
                }
                break;
            }
            case 20: {
                // Media type 1 carries notification JSON; it is forwarded only when the VM has a
                // config and floating-window permission is granted.
                if (result.mediaType == 1) {
                    VmInfo configVm = VmConfigHelper.getInstance().getVmInfo(result.romId);
                    if (configVm != null && FloatPermissionManager.isFloatPermissionGranted()) {
                        RomNotification ft = RomNotification.fromJson(result.mApkFile);
                        ft.setLableNum(result.romId);
                        ft.setLableDesc(null);
                        ft.setIcon(Integer.toString(R.mipmap.ic_float_ball_transparent));
                        // -1 and null are the values passed when the float ball mode is not 1 or
                        // not 2 respectively; mode 0 changes only the icon.
                        int colorFilter = -1;
                        String cornerPath = null;
                        switch (configVm.getFloatBallMode()) {
                            case 0:
                                ft.setIcon(Integer.toString(R.mipmap.ic_float_ball_blue));
                                break;
                            case 1:
                                colorFilter = configVm.getFloatBallColor();
                                break;
                            case 2:
                                cornerPath = configVm.getFloatBallIconSrc();
                                break;
                            default:
                                break;
                        }
                        ft.setColorFilter(colorFilter);
                        ft.setCornerIcon(cornerPath);
                        ft.setLogoIcon(R.mipmap.rom_note_logo);
                        // With the window service enabled, the notification goes to the VM's
                        // socket client as forward command 16. Otherwise it goes back through the
                        // engine, but only while the app is in the foreground; in the background
                        // it is dropped.
                        if (configVm.isEnableWindowService()) {
                            SocketServer.get().sendMsgToClient(result.romId, 10, JsonSerializer.toJson(new ForwardCmd(16, RomNotification.toJson(ft))));
                        } else if (!BaseActivityLifecycle.get().isAppBackground()) {
                            // The same result object is sent back, with mApkFile replaced by the
                            // rebuilt notification JSON.
                            result.mApkFile = RomNotification.toJson(ft);
                            EngineController.getInstance().sendResult(result);
                        }
                    }

                }
                // Media type 4 forwards mApkFile as forward command 21 to the VM's socket client;
                // both branches end the method with return.
                if (result.response == 20 && result.mediaType == 4) {
                    String cornerPath2 = result.mApkFile;
                    int filterId2 = result.romId;
                    SocketServer.get().sendMsgToClient(result.romId, 10, JsonSerializer.toJson(new ForwardCmd(21, cornerPath2)));
                    return;
                }
                return;
            }
            case 21: {
                // Brings the VM's renderer activity forward with status 3.
                launchActivity(context, MultiVmSupport.getRendererClass(result.romId), result.romId, 3);
                break;
            }
            default:
        }
    }

    /**
     * Collects the app files reported by the VM.
     */
    final void handleAppFiles(ResultParcel result) {
        // Each reported path is looked up under osImageDir plus the VM folder, and files missing
        // on disk are skipped. The new list replaces the cached app list rather than merging with
        // it. An empty report leaves the cache unchanged but still schedules status 1, so
        // listeners receive the current cache.
        List<ExFileParcel> fileNames = result.list;
        if (fileNames.size() > 0) {
            MediaFileLists mediaFiles = vmFileLists.get(result.romId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileDialogItem> list = new ArrayList<>();
            for (ExFileParcel fileName : fileNames) {
                String path = osImageDir + vmDirName(result.romId) + File.separator + fileName.filePath;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileDialogItem info = new FileDialogItem();
                info.setName(file.getName());
                // The absolute host path is set first so the icon cache step gets the file on
                // disk; it is then replaced by the VM-relative path.
                info.setPath(path);
                info.setSize(file.length());
                FileScanUtils.cacheApkIcon(context, info, cacheDir, true);
                info.setPath(fileName.filePath);
                list.add(info);
                log("file..app........" + file.getName());
            }
            mediaFiles.setAppInfoList(list);
            vmFileLists.put(result.romId, mediaFiles);
        }
        // Status 1 is shared with handleApkFiles, so reports arriving within 200 ms coalesce into
        // one message that posts both lists.
        sendDelayedStatus(result.romId, 1);
    }


    /**
     * Collects the apk files reported by the VM.
     */
    final void handleApkFiles(ResultParcel result) {
        // Works like handleAppFiles but fills the apk list and passes false as the last icon cache
        // argument.
        List<ExFileParcel> fileNames = result.list;
        if (fileNames.size() > 0) {
            MediaFileLists mediaFiles = vmFileLists.get(result.romId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileDialogItem> list = new ArrayList<>();
            for (ExFileParcel fileName : fileNames) {
                String path = osImageDir + vmDirName(result.romId) + File.separator + fileName.filePath;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileDialogItem info = new FileDialogItem();
                info.setName(file.getName());
                info.setPath(path);
                info.setSize(file.length());
                FileScanUtils.cacheApkIcon(context, info, cacheDir, false);
                info.setPath(fileName.filePath);
                list.add(info);
                log("file..apk........" + file.getName());
            }
            mediaFiles.setApkInfoList(list);
            vmFileLists.put(result.romId, mediaFiles);
        }
        sendDelayedStatus(result.romId, 1);
    }

    /**
     * Reads the image list, a JSON file written by the VM.
     */
    final void handleImageFiles(ResultParcel result) {
        // Only the first list entry is used. It names a JSON file in the VM folder holding an
        // array of objects whose "filePath" values are the image paths.
        List<ExFileParcel> fileNames = new ArrayList<>();
        List<ExFileParcel> files = result.list;
        if (files!=null&&files.size()>0&&files.get(0)!=null) {
            ExFileParcel file = files.get(0);
                String path = osImageDir + vmDirName(result.romId) + File.separator + file.filePath;
                File fileTmp = new File(path);
                if (fileTmp.exists()) {
                    String jsonData;
                    JSONArray jsonArray;
                    try {
                        jsonData = FileUtils.readFileToString(fileTmp, "UTF-8");
                        jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String filePath = jsonArray.getJSONObject(i).optString("filePath");
                            fileNames.add(new ExFileParcel(filePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MediaFileLists staleFiles = vmFileLists.get(result.romId);
                        if (null != staleFiles) {
                            staleFiles.setImgInfoList(new ArrayList<>());
                        }
                    }
                }
        }
        log("file..image...22222222222222222");
        if (fileNames != null && fileNames.size() > 0) {
            log("file..image...333333333333333");
            MediaFileLists mediaFiles = vmFileLists.get(result.romId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileDialogItem> list = new ArrayList<>();
            log("file..image...4444444444444|:::" + fileNames.size());
            // Each image keeps its VM-relative path as path, and its icon path points at the host
            // copy.
            for (ExFileParcel s : fileNames) {
                String path = osImageDir + vmDirName(result.romId) + File.separator + s.filePath;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileDialogItem info = new FileDialogItem();
                info.setName(file.getName());
                info.setPath(s.filePath);
                info.setSize(file.length());
                info.setFileType(FileType.image);
                info.setIconPath(path);
                list.add(info);
                log("file..image........" + file.getName());
            }
            mediaFiles.setImgInfoList(list);
            vmFileLists.put(result.romId, mediaFiles);
        } else {
            log("file..image........  null");
        }
        // Status 2 is scheduled even when nothing was found, so listeners receive the cached or
        // empty image list.
        sendDelayedStatus(result.romId, 2);
    }


    /**
     * media (mp3/ mp4) files.
     */
    final void handleMediaFiles(ResultParcel result) {
        // Sorts the report by lowercased file name: names ending in mp3 go to music, names ending
        // in mp4 go to video, and any other name is left out of both lists but still logged. Both
        // cached lists are replaced together.
        List<ExFileParcel> fileNames = result.list;
        if (fileNames.size() > 0) {
            MediaFileLists mediaFiles = vmFileLists.get(result.romId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileDialogItem> list = new ArrayList<>();
            List<FileDialogItem> videoList = new ArrayList<>();
            for (ExFileParcel fileName : fileNames) {
                String path = osImageDir + vmDirName(result.romId) + File.separator + fileName.filePath;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileDialogItem info = new FileDialogItem();
                info.setName(file.getName());
                info.setPath(fileName.filePath);
                info.setSize(file.length());
                info.setIconPath(path);
                String name = file.getName().toLowerCase();
                // The check has no dot, so a name ending in "xmp3" also counts as music.
                if (name.endsWith("mp3")) {
                    info.setFileType(FileType.music);
                    list.add(info);
                }
                if (name.endsWith("mp4")) {
                    info.setFileType(FileType.video);
                    videoList.add(info);
                }
                log("file..video........" + file.getName());
            }
            mediaFiles.setMp3InfoList(list);
            mediaFiles.setMp4InfoList(videoList);
            vmFileLists.put(result.romId, mediaFiles);
        }
        sendDelayedStatus(result.romId, 3);
    }

    /**
     * Builds the search result for the keyword carried in the result data.
     */
    final void handleSearchResults(ResultParcel result) {
        // mApkFile is taken as the keyword. Together with the VM id it forms the same key
        // onEventGetDataTypeEvent stored, so the stored request object is reused when present, and
        // a new one is made otherwise. Only a non-empty report posts a result; an empty one posts
        // nothing.
        List<ExFileParcel> fileNames = result.list;
        if (fileNames.size() > 0) {
            String key = result.mApkFile + result.romId;
            SearchResult custIdSearchRes = searchResultMap.get(key);
            if (null == custIdSearchRes) {
                custIdSearchRes = new SearchResult();
            }
            List<AppFileItem> list = new ArrayList<>();
            for (ExFileParcel s : fileNames) {
                String path = osImageDir + vmDirName(result.romId) + File.separator + s.filePath;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                AppFileItem fI = new AppFileItem();
                fI.setFileType(FileScanUtils.getFileType(file));
                // Apk results also get their archive info filled from the host path.
                if (fI.getFileType() == FileType.apk) {
                    FileScanUtils.fillArchiveInfo(path, context, fI);
                }
                fI.setItemType(1);
                fI.setName(file.getName());
                fI.setPath(s.filePath);
                // Highlighting applies only when the name contains the keyword with the same case.
                if (file.getName().contains(result.mApkFile)) {
                    fI.setHighlightedName(FileScanUtils.highlightKeyword(file.getName(), result.mApkFile));
                }
                list.add(fI);
                log("file..search........" + file.getName());
            }
            custIdSearchRes.setList(list);
            searchResultMap.put(key,custIdSearchRes);
            EventBus.getDefault().post(custIdSearchRes);
        }
    }

    /**
     * Brings the activity for the given VM to the front, or starts it.
     */
    public void launchActivity(Context context, @NonNull Class<?> clazz, int vmId, int vmStatus) {
        // A task id other than -1 means the activity already has a task. On devices whose
        // Build.MANUFACTURER matches the checked name, that task is moved to the front directly;
        // elsewhere the PendingIntent is sent. Any exception falls back to startActivity. With -1,
        // the activity is started only when the manufacturer does not match.
        int taskId = AppUtil.getRunningActivityTaskId(clazz);
        Intent intent = new Intent();
        // NEW_TASK is needed because the given context is not necessarily an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, clazz);
        intent.putExtra("vm_local_id", vmId);
        intent.putExtra("vm_status", vmStatus);
        if (taskId != -1) {
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
            try {
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    BaseApplication.getInstance().moveTaskToFront(taskId, 0);
                } else {
                    pi.send();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                context.startActivity(intent);
            }
        } else if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            context.startActivity(intent);
        }
    }

    /**
     * Maps each given int to the same handler and replaces any earlier handler for that int;
     * onResult looks these up by response code.
     */
    public void registerClient(SocketMessageHandler client, int... vmIds) {
        for (int i : vmIds) {
            clientSockets.put(i, client);
        }
    }

    /**
     * removeMessages clears every pending message with this code, whatever its VM, so repeated
     * calls within 200 ms collapse to one. For example, app and then apk reports for VM 2 within
     * 200 ms yield a single code 1 message for VM 2. Calls for two VMs in that window leave only
     * the later VM's message.
     */
    private void sendDelayedStatus(int vmId, int status) {
        workHandler.removeMessages(status);
        workHandler.sendMessageDelayed(Message.obtain(workHandler, status, vmId, 0), 200L);
    }

    /**
     * ThreadMode.ASYNC runs this on an EventBus background thread despite its name. It marks every
     * pending install whose VM differs from the current one with state 999 and posts it; those
     * entries stay in pendingRoms.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(CloseInstallMessageEvent event) {
        int currentVm = RomFileManager.getInstance().getVmId();
        for (Map.Entry<String, FileItem> entry : pendingRoms.entrySet()) {
            FileItem value = entry.getValue();
            if (value.getRomId() != currentVm) {
                value.setFileStateCode(999);
                EventBus.getDefault().post(value);
            }
        }
    }

    /**
     * Maps each reported path to the VM id, so duplicate paths collapse to one entry, and sends
     * the map as message 107 to the application's minor handler.
     */
    private void notifyFileOwners(ResultParcel result) {
        if (result.response == 2) {
            List<ExFileParcel> files = result.list;
            int vmId = result.romId;
            ArrayMap<String, Integer> info = new ArrayMap<>();
            for (ExFileParcel f : files) {
                info.put(f.filePath, vmId);
            }
            Message msg = Message.obtain();
            msg.what = 107;
            msg.obj = info;
            BaseApplication.getInstance().getMinorHandler().sendMessage(msg);
        }
    }

    /**
     * Maps a response 7 status for tool task tracking. -1000 gives 5 and updates the task. 1 gives
     * 7, removes the task and deletes the host copy. Any other negative status, including -25,
     * gives 6, updates the task and deletes the copy. Zero, or a positive value other than 1,
     * gives 0 with no task change. The status object is sent as message 104 in every case.
     */
    private void updateVmStatus(ResultParcel result) {
        if (result.response != 7) return;
        ToolAppResult statusChanged = new ToolAppResult();
        statusChanged.setRomID(result.romId);
        statusChanged.setApkPath(result.mApkFile);
        int status = 0;
        if (result.status == -1000) {
            status = 5;
            ToolAppManager.getInstance().updateTask(result.romId, statusChanged.getApkPath(), 5);
        } else if (result.status == 1) {
            status = 7;
            ToolAppManager.getInstance().removeTask(result.romId, statusChanged.getApkPath());
            deleteVmFile(result.romId, result.mApkFile);
        } else if (result.status < 0) {
            status = 6;
            ToolAppManager.getInstance().updateTask(result.romId, statusChanged.getApkPath(), 6);
            deleteVmFile(result.romId, result.mApkFile);
        }
        statusChanged.setStatus(status);
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = statusChanged;
        BaseApplication.getInstance().getMinorHandler().sendMessage(msg);
    }

    /**
     * relPath is appended with no separator. The file is deleted only when its canonical path
     * stays inside the VM folder: "/x.apk" is deleted, while "/../ot01/x.apk" resolves outside and
     * is left alone. If canonicalization fails, the error is printed and nothing is deleted.
     */
    private void deleteVmFile(int vmId, String relPath) {
        String baseDir = osImageDir + String.format("ot%02x", vmId);
        String fullPath = baseDir + relPath;
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            if (new File(fullPath).getCanonicalPath().startsWith(basePath)) {
                FileHelper.deleteFile(fullPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an EventBus background thread. A single item is always stored and sent again,
     * replacing any pending item at the same path. Items in the record list are sent only when
     * their path is not already pending. Each path is a fixed shared-storage transfer folder plus
     * the file name, so two files with the same name share one key.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(InstallAppsEvent event) {
        log("接收到安装消息" + TAG);
        if (null != event.getItem()) {
            log("接收到安装消息ROMId::" + event.getItem().getRomId());
            String romTemPath = "/sdcard/VMOSfiletransferstation/" + event.getItem().getName();
            pendingRoms.put(romTemPath, event.getItem());
            EngineController.getInstance().sendCustomData(event.getItem().getRomId(), romTemPath);
        }


        if (null != event.getRecords() && event.getRecords().size() > 0) {
            for (FileItem r : event.getRecords()) {
                log("接收到安装消息ROMId::" + r.getRomId());
                log("接收到安装消息Path::" + r.getPath());
                log("接收到安装消息Path::" + r.getVmosPath());
                String rom2TemPath = "/sdcard/VMOSfiletransferstation/" + r.getName();
                if (!pendingRoms.containsKey(rom2TemPath)) {
                    pendingRoms.put(rom2TemPath, r);
                    EngineController.getInstance().sendCustomData(r.getRomId(), rom2TemPath);
                }
            }
        }

    }

    /**
     * Sends one engine request for each flag set on the event, and several flags can be set
     * together. The position codes 300, 100 and 200 are the values onResult reads back as
     * mediaType for response 4 (apks, images, media). Apps are requested through the package list
     * instead. A search is stored and sent only when its keyword is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventGetDataTypeEvent(DataTypeRequestEvent event) {
        vmId = event.getVmId();
        if (event.isApk()) {
            log("接收到请求消息。。。。。APK");
            EngineController.getInstance().sendPosition(event.getVmId(), 300);
        }
        if (event.isApp()) {
            log("接收到请求消息。。。。。APP");
            EngineController.getInstance().readPackageList(event.getVmId());
        }
        if (event.isImage()) {
            log("接收到请求消息。。。。。Image");
            EngineController.getInstance().sendPosition(event.getVmId(), 100);
        }
        if (event.isSearch()) {
            log("接收到请求消息。。。。。search");
            if (null != event.getSearchResult() && !TextUtils.isEmpty(event.getSearchResult().getKeyword())) {
                searchResultMap.put(event.getSearchResult().getKeyword() + event.getVmId(), event.getSearchResult());
                EngineController.getInstance().sendUri(event.getVmId(), event.getSearchResult().getKeyword());
            }
        }
        if (event.isVideo()) {
            log("接收到请求消息。。。。。video");
            EngineController.getInstance().sendPosition(event.getVmId(), 200);
        }
    }

}
