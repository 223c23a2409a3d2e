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

import com.galtator.exsocket.FloatBallInfo;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.EngineCallbacks;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.ggp.R;
import com.galtator.outsocketlibrary.socket.SocketClient;
import com.galtator.pro.activities.renderer.RendererState;
import com.galtator.pro.bean.MediaFileLists;
import com.galtator.pro.bean.VmChangedEvent;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.ReportClient;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.utillibrary.FileHelper;
import com.galtator.utillibrary.JsonHelper;
import com.galtator.utillibrary.LogUtil;
import com.galtator.utillibrary.PreferenceStore;
import com.galtator.utillibrary.TaskUtils;
import com.galtator.utillibrary.base.AppState;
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

import unnamed.CachedData;
import unnamed.ControlChannel;
import unnamed.ControlMessage;
import unnamed.DataRequestEvent;
import unnamed.FileItem;
import com.galtator.filedialog.bean.FileType;
import unnamed.FileTypeUtils;
import unnamed.FileLoadResult;
import unnamed.InstallRecordManager;
import unnamed.InstallRequestEvent;
import unnamed.InstallStatusEvent;
import unnamed.TaskListPair;
import unnamed.RomTransfer;
import unnamed.SearchFileItem;
import unnamed.SearchResult;

public class VmFileTransferManager implements EngineCallbacks.ResultListener, EngineCallbacks.MessageListener {
    private static final String  TAG         = VmFileTransferManager.class.getSimpleName();
    private              int     vmId;
    private              Context context;
    private              Handler mainHandler;
    private              Handler workHandler;

    private              HandlerThread workThread;
    private Map<Integer, MediaFileLists> vmFileLists;

    private String  osImageDir;
    private String  cacheDir;
    private static final int DELETE_TEMP_RESOURCES = 0x108b;

    private SparseArray<SocketClient> clientSockets = new SparseArray<>(2);

    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private ArrayMap<Integer, Boolean> pendingVmIds = new ArrayMap<>();
    private Map<String, SearchResult> searchResultMap;
    private Map<String, RomTransfer> pendingRoms;

    private void log(String msg) {
        LogUtil.d(TAG, msg);
    }


    @Override
    public void onEngineConnected() {
        log("onEngineConnected");
        for (int i = 1; i <= 6; i++) {
            EngineClient.getInstance().registerResultListener(i, this);
            EngineClient.getInstance().registerMessageListener(i, this);
        }
    }

    @Override
    public void onEngineDisconnected() {
        log("onEngineDisconnected");
        for (int i = 1; i <= 6; i++) {
            EngineClient.getInstance().registerResultListener(i, this);
        }
    }


    private static class SingletonHolder {
        private static final VmFileTransferManager INSTANCE = new VmFileTransferManager();
    }

    public static VmFileTransferManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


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
        EngineClient.getInstance().setEngineListener(this);
    }

    private String vmDirName() {
        return String.format("ot%02x", vmId);
    }

    private void initWorkThread() {
        workThread = new HandlerThread(TAG);
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), new MessageCallback(this));
    }

    private boolean handleWorkMessage(Message msg) {
        if (msg.what == DELETE_TEMP_RESOURCES) {
            releaseVm(msg.arg1);
            return false;
        }
        if (msg.what == 4326) {
            reportInstalledApps(msg.arg1, (List<ExFileParcel>) msg.obj);
            return false;
        }
        int vmId = msg.arg1;
        MediaFileLists mediaFiles = vmFileLists.get(vmId);
        switch (msg.what) {
            case 1: {
                CachedData vmInstalledApps = new CachedData();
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
                TaskListPair videoResponse = new TaskListPair();
                if (null != mediaFiles) {
                    videoResponse.setFirst(mediaFiles.getMp3InfoList());
                    videoResponse.setSecond(mediaFiles.getMp4InfoList());
                }
                EventBus.getDefault().post(videoResponse);
                break;
            }
            default:
                break;
        }
        return false;
    }

    private void scheduleRemoval(ResultParcel result) {
        Message msg = new Message();
        msg.arg1 = result.vmId;
        msg.what = DELETE_TEMP_RESOURCES;
        workHandler.sendMessageDelayed(msg, 1000L);
    }

    private void releaseVm(int vmId) {
        pendingVmIds.remove(vmId);
        EngineClient.getInstance().refresh(vmId);
    }


    private void reportInstalledApps(int vmId, List<ExFileParcel> result) {
        try {
            if (result == null || result.isEmpty()) return;
            VmInfo config = VmConfigHelper.getInstance().getVmInfo(vmId);
            String gaaid = config.getRomInfo().getName();
            int gpst = config.getRomInfo().getVersion().getCode();
            StringBuilder pkgs = new StringBuilder();
            StringBuilder appNames = new StringBuilder();
            for (ExFileParcel info : result) {
                String tmpFileName = osImageDir + String.format("ot%02x", vmId) + info.path;
                PackageManager pm = context.getPackageManager();
                PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(tmpFileName, PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                applicationInfo.sourceDir = tmpFileName;
                applicationInfo.publicSourceDir = tmpFileName;
                String appLabel = pm.getApplicationLabel(applicationInfo).toString();
                String appPkg = packageArchiveInfo.applicationInfo.packageName;
                appNames.append(appLabel).append(',');
                pkgs.append(appPkg).append(',');
            }
            ReportClient.getInstance().reportInstalledApps(appNames.toString(), gpst, gaaid, pkgs.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMessage(int i, int i1, int i2, List list) {

    }

    @Override
    public void onResult(ResultParcel result) {
        log("--------------------"+result.toString());
        if (clientSockets.get(result.type) != null) {
            clientSockets.get(result.type).sendResult(result.vmId, result.type, String.valueOf(result.vmId));
        }
        switch (result.type) {
            case 2: {
                notifyFileOwners(result);
                executor.submit(new ResultTask(this,result));
                break;
            }
            case 4:
                // sub type selects the requested file kind: 100 images, 200 media, 300 apks
                switch (result.subType) {
                    case 100: {
                        log("file..image...1111111111");
                        executor.submit(new ImageFilesTask(this, result));
                        return;
                    }
                    case 200: {
                        executor.submit(new MediaFilesTask(this, result));
                        return;
                    }
                    case 300: {
                        executor.submit(new ApkFilesTask(this, result));
                        return;
                    }
                    default:
                        return;
                }
            case 5: {
                executor.submit(new SearchFilesTask(this,result));
                break;
            }
            case 7: {
                updateVmStatus(result);
                RomTransfer rom = pendingRoms.get(result.data);
                if (null == rom) break;
                if (result.code == -1000) {
                    rom.setStatus(777);
                } else if (result.code == 1 || result.code == -25) {
                    rom.setStatus(888);
                } else {
                    rom.setStatus(999);
                }
                EventBus.getDefault().post(rom);
                break;
            }
            case 9: {
                String clipboardContent = PreferenceStore.getInstance().getString("CLIPBOARD_CONTENT_IN_ANDROID_Q", "");
                LogUtil.i(TAG, "onReceiveResult: " + clipboardContent);
                if (!TextUtils.isEmpty(clipboardContent)) {
                    EngineClient.getInstance().setClipboard(result.vmId, clipboardContent);
                }
                scheduleRemoval(result);
                break;
            }
            case 15: {
                String pkg = "";
                String appName = "";
                String path = "";
                String[] data = result.data.split("\\|");
                for (String s : data) {
                    if (s.startsWith("pkg=")) {
                        pkg = s.replace("pkg=", "");
                    } else if (s.startsWith("n=")) {
                        appName = s.replace("n=", "");
                    } else if (s.startsWith("p=")) {
                        path = s.replace("p=", "");
                    }
                }

                if (TextUtils.equals(path,pkg) ||  result.code == 1 || result.code == 2) {
                    ReportClient.getInstance().reportAppEvent(result.code, pkg,appName,result.vmId);
                }
                break;
            }
            case 20: {
                if (result.subType == 1) {
                    VmInfo configVm = VmConfigHelper.getInstance().getVmInfo(result.vmId);
                    if (configVm != null && RendererState.isFloatBallEnabled()) {
                        FloatBallInfo ft = FloatBallInfo.fromJson(result.data);
                        ft.setLableNum(result.vmId);
                        ft.setLableDesc(null);
                        ft.setIcon(Integer.toString(R.mipmap.ic_float_ball_transparent));
                        int colorFilter = -1;
                        String cornerPath = null;
                        switch (configVm.getIconType()) {
                            case 0:
                                ft.setIcon(Integer.toString(R.mipmap.ic_float_ball_blue));
                                break;
                            case 1:
                                colorFilter = configVm.getIconColor();
                                break;
                            case 2:
                                cornerPath = configVm.getIconPath();
                                break;
                            default:
                                break;
                        }
                        ft.setColorFilter(colorFilter);
                        ft.setCornerIcon(cornerPath);
                        ft.setLogoIcon(R.mipmap.rom_note_logo);
                        if (configVm.supportsControlChannel()) {
                            ControlChannel.getInstance().send(result.vmId, 10, JsonHelper.toJson(new ControlMessage(16, FloatBallInfo.toJson(ft))));
                        } else if (AppState.getInstance().isForeground()) {
                            result.data = FloatBallInfo.toJson(ft);
                            EngineClient.getInstance().send(result);
                        }
                    }

                }
                if (result.type == 20 && result.subType == 4) {
                    String cornerPath2 = result.data;
                    int filterId2 = result.vmId;
                    ControlChannel.getInstance().send(result.vmId, 10, JsonHelper.toJson(new ControlMessage(21, cornerPath2)));
                    return;
                }
                return;
            }
            case 21: {
                launchActivity(context, MultiVmSupport.getActivityClass(result.vmId), result.vmId, 3);
                break;
            }
            default:
        }
    }

    /**
     * Collects the app files reported by the VM.
     */
    final void handleAppFiles(ResultParcel result) {
        List<ExFileParcel> fileNames = result.files;
        if (fileNames.size() > 0) {
            MediaFileLists mediaFiles = vmFileLists.get(result.vmId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileItem> list = new ArrayList<>();
            for (ExFileParcel fileName : fileNames) {
                String path = osImageDir + vmDirName() + File.separator + fileName.path;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileItem info = new FileItem();
                info.setName(file.getName());
                info.setPath(path);
                info.setSize(file.length());
                FileTypeUtils.loadApkInfo(context, info, cacheDir, true);
                info.setPath(fileName.path);
                list.add(info);
                log("file..app........" + file.getName());
            }
            mediaFiles.setAppInfoList(list);
            vmFileLists.put(result.vmId, mediaFiles);
        }
        sendDelayedStatus(result.vmId, 1);
    }


    /**
     * Collects the apk files reported by the VM.
     */
    final void handleApkFiles(ResultParcel result) {
        List<ExFileParcel> fileNames = result.files;
        if (fileNames.size() > 0) {
            MediaFileLists mediaFiles = vmFileLists.get(result.vmId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileItem> list = new ArrayList<>();
            for (ExFileParcel fileName : fileNames) {
                String path = osImageDir + vmDirName() + File.separator + fileName.path;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileItem info = new FileItem();
                info.setName(file.getName());
                info.setPath(path);
                info.setSize(file.length());
                FileTypeUtils.loadApkInfo(context, info, cacheDir, false);
                info.setPath(fileName.path);
                list.add(info);
                log("file..apk........" + file.getName());
            }
            mediaFiles.setApkInfoList(list);
            vmFileLists.put(result.vmId, mediaFiles);
        }
        sendDelayedStatus(result.vmId, 1);
    }

    /**
     * Reads the image list, a JSON file written by the VM.
     */
    final void handleImageFiles(ResultParcel result) {
        List<ExFileParcel> fileNames = new ArrayList<>();
        List<ExFileParcel> files = result.files;
        if (files!=null&&files.size()>0&&files.get(0)!=null) {
            ExFileParcel file = files.get(0);
                String path = osImageDir + vmDirName() + File.separator + file.path;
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
                    }
                }
        }
        log("file..image...22222222222222222");
        if (fileNames != null && fileNames.size() > 0) {
            log("file..image...333333333333333");
            MediaFileLists mediaFiles = vmFileLists.get(result.vmId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileItem> list = new ArrayList<>();
            log("file..image...4444444444444|:::" + fileNames.size());
            for (ExFileParcel s : fileNames) {
                String path = osImageDir + vmDirName() + File.separator + s.path;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileItem info = new FileItem();
                info.setName(file.getName());
                info.setPath(s.path);
                info.setSize(file.length());
                info.setType(FileType.image);
                info.setLocalPath(path);
                list.add(info);
                log("file..image........" + file.getName());
            }
            mediaFiles.setImgInfoList(list);
            vmFileLists.put(result.vmId, mediaFiles);
        } else {
            log("file..image........  null");
        }
        sendDelayedStatus(result.vmId, 2);
    }


    /**
     * media (mp3/ mp4) files.
     */
    final void handleMediaFiles(ResultParcel result) {
        List<ExFileParcel> fileNames = result.files;
        if (fileNames.size() > 0) {
            MediaFileLists mediaFiles = vmFileLists.get(result.vmId);
            if (null == mediaFiles) {
                mediaFiles = new MediaFileLists();
            }
            List<FileItem> list = new ArrayList<>();
            List<FileItem> videoList = new ArrayList<>();
            for (ExFileParcel fileName : fileNames) {
                String path = osImageDir + vmDirName() + File.separator + fileName.path;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                FileItem info = new FileItem();
                info.setName(file.getName());
                info.setPath(fileName.path);
                info.setSize(file.length());
                info.setLocalPath(path);
                String name = file.getName().toLowerCase();
                if (name.endsWith("mp3")) {
                    info.setType(FileType.music);
                    list.add(info);
                }
                if (name.endsWith("mp4")) {
                    info.setType(FileType.video);
                    videoList.add(info);
                }
                log("file..video........" + file.getName());
            }
            mediaFiles.setMp3InfoList(list);
            mediaFiles.setMp4InfoList(videoList);
            vmFileLists.put(result.vmId, mediaFiles);
        }
        sendDelayedStatus(result.vmId, 3);
    }

    /**
     * Builds the search result for the keyword carried in the result data.
     */
    final void handleSearchResults(ResultParcel result) {
        List<ExFileParcel> fileNames = result.files;
        if (fileNames.size() > 0) {
            String key = result.data + result.vmId;
            SearchResult custIdSearchRes = searchResultMap.get(key);
            if (null == custIdSearchRes) {
                custIdSearchRes = new SearchResult();
            }
            List<SearchFileItem> list = new ArrayList<>();
            for (ExFileParcel s : fileNames) {
                String path = osImageDir + vmDirName() + File.separator + s.path;
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                SearchFileItem fI = new SearchFileItem();
                fI.setType(FileTypeUtils.getFileType(file));
                if (fI.getType() == FileType.apk) {
                    FileTypeUtils.fillApkInfo(path, context, fI);
                }
                fI.setStatus(1);
                fI.setName(file.getName());
                fI.setPath(s.path);
                if (file.getName().contains(result.data)) {
                    fI.setHighlight(FileTypeUtils.highlight(file.getName(), result.data));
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
        int taskId = TaskUtils.getTaskId(clazz);
        Intent intent = new Intent();
        intent.setFlags(268435456);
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

    public void registerClient(SocketClient client, int... vmIds) {
        for (int i : vmIds) {
            clientSockets.put(i, client);
        }
    }

    private void sendDelayedStatus(int vmId, int status) {
        workHandler.removeMessages(status);
        workHandler.sendMessageDelayed(Message.obtain(workHandler, status, vmId, 0), 200L);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(VmChangedEvent event) {
        int currentVm = ActiveVmTracker.getInstance().getActiveVmId();
        for (Map.Entry<String, RomTransfer> entry : pendingRoms.entrySet()) {
            RomTransfer value = entry.getValue();
            if (value.getRomId() != currentVm) {
                value.setStatus(999);
                EventBus.getDefault().post(value);
            }
        }
    }

    private void notifyFileOwners(ResultParcel result) {
        if (result.type == 2) {
            List<ExFileParcel> files = result.files;
            int vmId = result.vmId;
            ArrayMap<String, Integer> info = new ArrayMap<>();
            for (ExFileParcel f : files) {
                info.put(f.path, vmId);
            }
            Message msg = Message.obtain();
            msg.what = 107;
            msg.obj = info;
            BaseApplication.getInstance().getHandler().sendMessage(msg);
        }
    }

    private void updateVmStatus(ResultParcel result) {
        if (result.type != 7) return;
        InstallStatusEvent statusChanged = new InstallStatusEvent();
        statusChanged.setVmId(result.vmId);
        statusChanged.setPath(result.data);
        int status = 0;
        if (result.code == -1000) {
            status = 5;
            InstallRecordManager.getInstance().updateStatus(result.vmId, statusChanged.getPath(), 5);
        } else if (result.code == 1) {
            status = 7;
            InstallRecordManager.getInstance().remove(result.vmId, statusChanged.getPath());
            deleteVmFile(result.vmId, result.data);
        } else if (result.code < 0) {
            status = 6;
            InstallRecordManager.getInstance().updateStatus(result.vmId, statusChanged.getPath(), 6);
            deleteVmFile(result.vmId, result.data);
        }
        statusChanged.setStatus(status);
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = statusChanged;
        BaseApplication.getInstance().getHandler().sendMessage(msg);
    }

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

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(InstallRequestEvent event) {
        log("接收到安装消息" + TAG);
        if (null != event.getRom()) {
            log("接收到安装消息ROMId::" + event.getRom().getRomId());
            String romTemPath = "/sdcard/VMOSfiletransferstation/" + event.getRom().getFileName();
            pendingRoms.put(romTemPath, event.getRom());
            EngineClient.getInstance().install(event.getRom().getRomId(), romTemPath);
        }


        if (null != event.getRoms() && event.getRoms().size() > 0) {
            for (RomTransfer r : event.getRoms()) {
                log("接收到安装消息ROMId::" + r.getRomId());
                log("接收到安装消息Path::" + r.getPath());
                log("接收到安装消息Path::" + r.getSourcePath());
                String rom2TemPath = "/sdcard/VMOSfiletransferstation/" + r.getFileName();
                if (!pendingRoms.containsKey(rom2TemPath)) {
                    pendingRoms.put(rom2TemPath, r);
                    EngineClient.getInstance().install(r.getRomId(), rom2TemPath);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventGetDataTypeEvent(DataRequestEvent flags) {
        vmId = flags.getVmId();
        if (flags.isApkRequested()) {
            log("接收到请求消息。。。。。APK");
            EngineClient.getInstance().requestFiles(flags.getVmId(), 300);
        }
        if (flags.isAppRequested()) {
            log("接收到请求消息。。。。。APP");
            EngineClient.getInstance().refresh(flags.getVmId());
        }
        if (flags.isImageRequested()) {
            log("接收到请求消息。。。。。Image");
            EngineClient.getInstance().requestFiles(flags.getVmId(), 100);
        }
        if (flags.isSearchRequested()) {
            log("接收到请求消息。。。。。search");
            if (null != flags.getSearchResult() && !TextUtils.isEmpty(flags.getSearchResult().getKeyword())) {
                searchResultMap.put(flags.getSearchResult().getKeyword() + flags.getVmId(), flags.getSearchResult());
                EngineClient.getInstance().search(flags.getVmId(), flags.getSearchResult().getKeyword());
            }
        }
        if (flags.isVideoRequested()) {
            log("接收到请求消息。。。。。video");
            EngineClient.getInstance().requestFiles(flags.getVmId(), 200);
        }
    }

}
