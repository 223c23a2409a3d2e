/*
 * Routes results from the engine server to the app's UI and services. onReceiveResult looks at
 * each ResultParcel's response code and hands it to install tracking, notification forwarding,
 * file-list building, search or clipboard handling. File lists are built on a single-thread
 * executor and merged into a cache keyed by ROM id. A debounced message on a private HandlerThread
 * then posts AppInfoAll, ImageInfoAll or VideoSoundAll through EventBus. EventBus subscribers turn
 * install and data-type requests into engine queries, and the answers come back through
 * onReceiveResult. initSocketMessage must run before any result arrives, because it creates the
 * handlers, paths and maps that every callback uses.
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

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.RomNotification;
import com.galtator.exsocket.engine.ExEngineServer;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.filedialog.bean.AppInfoAll;
import com.galtator.filedialog.bean.FileBean;
import com.galtator.filedialog.bean.FileType;
import com.galtator.filedialog.bean.GetDataTypeEvent;
import com.galtator.filedialog.bean.ImageInfoAll;
import com.galtator.filedialog.bean.ImprotBean;
import com.galtator.filedialog.bean.InstallMessageEvent;
import com.galtator.filedialog.bean.MultiFileBean;
import com.galtator.filedialog.bean.SearchBackBean;
import unnamed.ToolAppResult;
import com.galtator.filedialog.bean.VideoSoundAll;
import com.galtator.filedialog.util.DialogFileUtil;
import com.galtator.filedialog.util.ToolAppManager;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;
import com.galtator.pro.activities.renderer.RendererActivity;
import com.galtator.pro.bean.CloseInstallMessageEvent;
import com.galtator.pro.bean.RomFileInfoBean;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.communicate.ForwardCmd;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventPoster;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.FileUtil;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.base.BaseActivityLifecycle;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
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

/**
 * Process-wide singleton that listens on engine message channels and receives engine connect and
 * disconnect callbacks.
 */
public class FileSocketMessage implements ExEngineServer.OnEngineMessageListener, ExEngineServer.OnEngineConnectListener {


    private static final String TAG = "FileSocketMessage";
    /**
     * Pending installs keyed by the full in-app path of the apk. An entry stays while the engine
     * reports status -1000 and is removed on any other install status.
     */
    private Map<String, ImprotBean> fileInstallList;
    /**
     * Per-ROM file lists. Each query type overwrites only its own list inside the shared
     * RomFileInfoBean, so the app, image and media lists accumulate independently.
     */
    private Map<Integer, RomFileInfoBean> fileDataCache;
    /**
     * Search state keyed by search text followed by the VM id, e.g. "abc" with VM 3 gives "abc3".
     * Stored when a search is sent and read back when its results arrive.
     */
    private Map<String, SearchBackBean> searchLogList;
    /**
     * appDataPath ends in "/osimg/r/", and each ROM's folder name "otNN" is appended to it.
     * romIcoDirCache is the cache directory plus a trailing separator, used for extracted apk
     * icons.
     */
    private String romIcoDirCache, appDataPath;
    private Context context;
    private Handler mHandler, mHandlerUi;
    /**
     * Handler what-codes kept apart from the values 1 to 3 that sendApp uses, so boot-time
     * package-list work is not cancelled by removeMessages(status).
     */
    private static final int GET_ROM_APP_LIST_WHEN_BOOT_EVENT = 4234 + 1;
    private static final int POST_ROM_APP_LIST_WHEN_BOOT_EVENT = 4325 + 1;
    private HandlerThread mHandlerThread;
    /**
     * One listener per response code. A later registerRomAction for the same code replaces the
     * earlier listener.
     */
    private SparseArray<OnSocketDataReceivedListener> listenerArr = new SparseArray<>(2);
    /**
     * Set from the most recent GetDataTypeEvent and read only by getVmPathDir.
     */
    private int localId;
    /**
     * One worker thread, so list-building jobs run one at a time in the order they were submitted.
     */
    private ExecutorService fileThreadPool = Executors.newFixedThreadPool(1);
    /**
     * An entry for a ROM is cleared each time its package list is requested again.
     */
    private ArrayMap<Integer, Boolean> romSignMap = new ArrayMap<>();

    private void log(String o) {
        Log.e(TAG, o);
    }

    @Override
    public void onReceiveMessage(int i, int i1, int i2, List list) {
    }

    @Override
    public void onEngineConnected() {
        log("onEngineConnected");
        // Channels 1 to 6. Removing before adding keeps a reconnect from registering this listener
        // twice on the same channel.
        for (int i = 1; i <= 6; i++) {
            SampleEngineServer.getInstance().removeOnEngineMessageListener(i, this);
            SampleEngineServer.getInstance().addOnEngineMessageListener(i, this);
        }
    }

    @Override
    public void onEngineDisconnected() {
        log("onEngineDisconnected");
        // Mirrors onEngineConnected and detaches from the same six channels.
        for (int i = 1; i <= 6; i++) {
            SampleEngineServer.getInstance().removeOnEngineMessageListener(i, this);
        }
    }


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen once.
     */
    private static class SingletonClassInstance {
        private static final FileSocketMessage manage = new FileSocketMessage();
    }

    public static FileSocketMessage getInstance() {
        return SingletonClassInstance.manage;
    }


    /**
     * Must be called before any engine result is delivered. It creates the main-thread and worker
     * handlers, resolves data paths and allocates the concurrent maps that the callbacks read.
     */
    public void initSocketMessage(Context context) {
        // Guards against registering twice, because EventBus throws when a subscriber that is
        // already registered is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        mHandlerUi = new Handler(context.getMainLooper());
        // Has to run before the connect listener is added, since result handling schedules work on
        // mHandler.
        startHandler();
        appDataPath = context.getApplicationInfo().dataDir + "/osimg/r/";
        romIcoDirCache = context.getCacheDir().getAbsolutePath() + File.separator;
        fileDataCache = new ConcurrentHashMap<>();
        fileInstallList = new ConcurrentHashMap<>();
        searchLogList = new ConcurrentHashMap<>();
        // Registered last, so onEngineConnected can only fire once every field it indirectly
        // depends on exists.
        SampleEngineServer.getInstance().addOnEngineConnectListener(this);
    }

    /**
     * Only the handler thread and the EventBus registration are released here. Messages still
     * queued on mHandler are dropped when the looper quits.
     */
    public void onDestroySocketMessage() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Two-digit lowercase hex, e.g. localId 1 gives "ot01" and 26 gives "ot1a".
     */
    private String getVmPathDir() {
        return String.format("ot%02x", localId);
    }

    private void startHandler() {

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        // Returning false from this Handler.Callback lets Handler.handleMessage run afterwards,
        // and that does nothing by default.
        mHandler = new Handler(mHandlerThread.getLooper(), msg -> {
            // Boot-time package-list read, scheduled by sendReadAppListEevent with the ROM id in
            // arg1.
            if (msg.what == GET_ROM_APP_LIST_WHEN_BOOT_EVENT) {
                readRomPkgListViaRomex(msg.arg1);
                return false;
            } else if (msg.what == POST_ROM_APP_LIST_WHEN_BOOT_EVENT) {
                int romId = msg.arg1;
                List list = (List) msg.obj;
                postRomPkgListReq(romId, list);
                return false;
            }
            // For what-codes 1 to 3, arg1 is the ROM id set by sendApp. When nothing is cached for
            // it, an empty event is still posted so subscribers always get a reply.
            int localId = msg.arg1;
            RomFileInfoBean obj = fileDataCache.get(localId);
            switch (msg.what) {
                case 1://App
                    AppInfoAll appInfoAll = new AppInfoAll();
                    if (obj != null) {
                        appInfoAll.setApkList(obj.getApkInfoList());
                        appInfoAll.setAppList(obj.getAppInfoList());
                    }
                    EventBus.getDefault().post(appInfoAll);
                    break;
                case 2://Image
                    ImageInfoAll imageInfoAll = new ImageInfoAll();
                    if (obj != null) {
                        imageInfoAll.setImageList(obj.getImgInfoList());
                    }
                    EventBus.getDefault().post(imageInfoAll);
                    break;
                case 3://video
                    VideoSoundAll videoSoundAll = new VideoSoundAll();
                    if (obj != null) {
                        videoSoundAll.setFileBeansSound(obj.getMp3InfoList());
                        videoSoundAll.setFileBeansVideo(obj.getMp4InfoList());
                    }
                    EventBus.getDefault().post(videoSoundAll);
                    break;
            }
            return false;
        });
    }

    /**
     * Sends a fresh Message with a 1000 ms delay. Unlike sendApp it does not cancel earlier ones,
     * so repeated triggers each cause a read.
     */
    private void sendReadAppListEevent(ResultParcel resultParcel) {
        Message msg = new Message();
        msg.arg1 = resultParcel.romId;
        msg.what = GET_ROM_APP_LIST_WHEN_BOOT_EVENT;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Clears the ROM's sign entry before asking the engine for its package list. The list arrives
     * later through onReceiveResult.
     */
    private void readRomPkgListViaRomex(int rid) {
        romSignMap.remove(rid);
        SampleEngineServer.getInstance().readRomsPkgList(rid);
    }

    /**
     * Builds comma-joined app labels and package names with a trailing comma, e.g. two apks
     * labelled A and B give "A,B,". It reports them together with the ROM's system id and version
     * code. Empty or null lists post nothing.
     */
    private void postRomPkgListReq(int rid, List<ExFileParcel> list) {
        try {
            if (list != null && !list.isEmpty()) {

                VmInfo vmInfo = VmConfigHelper.get().findVmInfoWithLocalId(rid);
                if (vmInfo == null) {
                    return;
                }
                String systemId = vmInfo.getRomInfo().getSystemId();
                int row_code = vmInfo.getRomInfo().getInnerRomInfo().getVersionCode();
                StringBuilder appNames = new StringBuilder();
                StringBuilder pkgNames = new StringBuilder();
                for (ExFileParcel apkFile : list) {
                    // No separator is inserted after the ROM folder here, so filePath is appended
                    // directly to "otNN".
                    String apkPath = appDataPath + String.format("ot%02x", rid) + apkFile.filePath;
                    PackageManager pm = context.getPackageManager();
                    // Null for an archive the package manager cannot parse, and that entry is then
                    // skipped.
                    PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                    if (info == null) {
                        continue;
                    }
                    ApplicationInfo appInfo = info.applicationInfo;
                    // Pointing both source dirs at the archive lets getApplicationLabel load the
                    // label from the apk's own resources.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    String appName = pm.getApplicationLabel(appInfo).toString();
                    String pkgName = info.applicationInfo.packageName;
                    appNames.append(appName).append(',');
                    pkgNames.append(pkgName).append(',');
                }
                EventPoster.get().postRomAppListEvent(appNames.toString(), row_code, systemId, pkgNames.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main dispatcher for engine results. A registered listener sees the parcel first, then the
     * built-in handling for its response code runs. Heavy list work goes to fileThreadPool, and UI
     * delivery goes through sendApp or EventBus.
     */
    @Override
    public void onReceiveResult(ResultParcel resultParcel) {
        log("--------------------" + resultParcel.toString());
        // The listener gets the ROM id, the response code and the ROM id as text.
        if (null != listenerArr.get(resultParcel.response)) {
            listenerArr.get(resultParcel.response).onDataReceived(resultParcel.romId, resultParcel.response, String.valueOf(resultParcel.romId));
        }
        switch (resultParcel.response) {
            case 7:
                // Tool-app bookkeeping runs first and may delete the installed file before the
                // import bean is updated.
                toolAppInstallResponse(resultParcel);
                ImprotBean bean = fileInstallList.get(resultParcel.mApkFile);
                if (bean != null) {
                    // Maps install status onto the bean: -1000 gives 777 and keeps the entry; 1 or
                    // -25 gives 888; any other value gives 999. The bean is posted in every case
                    // and removed afterwards unless the status was -1000.
                    if (resultParcel.status == -1000) {
                        bean.setFileStateCode(777);
                    } else {
                        if (resultParcel.status == 1 || resultParcel.status == -25) {
                            bean.setFileStateCode(888);
                        } else {
                            bean.setFileStateCode(999);
                        }

                    }
                    EventBus.getDefault().post(bean);
                    if (resultParcel.status != -1000) {
                        fileInstallList.remove(resultParcel.mApkFile);
                    }
                }
                break;
            case 21:
                int localId = resultParcel.romId;
                // Opens the activity class that MultiVmSupport returns for this ROM, passing
                // status 3.
                Class printActivityClazz = MultiVmSupport.getRAClazz(localId);
                startNoteActivity(context, printActivityClazz, localId, 3);
                break;
            case 20:
                // mediaType 1 carries a notification as JSON in mApkFile. It is only forwarded
                // when the VM is known and float permission is granted.
                if (resultParcel.mediaType == 1) {
                    VmInfo vmInfo = VmConfigHelper.get().findVmInfoWithLocalId(resultParcel.romId);
                    if (vmInfo != null && FloatPermissionHelper.hasfloatPermission()) {
                        RomNotification notification = RomNotification.fromJson(resultParcel.mApkFile);
                        notification.setRomId(resultParcel.romId);
                        notification.setRomName(null);
                        // The transparent icon is the default. Mode 0 swaps in the blue icon, mode
                        // 1 sets a colour filter and mode 2 sets a corner icon. Any other mode
                        // keeps the transparent icon with colour -1 and no corner icon.
                        notification.setIcon(Integer.toString(R.mipmap.ic_float_ball_transparent));
                        int ballColor = -1;
                        String iconSrc = null;
                        switch (vmInfo.getFloatBallMode()) {
                            case 0: {
                                notification.setIcon(Integer.toString(R.mipmap.ic_float_ball_blue));
                                break;
                            }
                            case 1: {
                                ballColor = vmInfo.getFloatBallColor();
                                break;
                            }
                            case 2: {
                                iconSrc = vmInfo.getFloatBallIconSrc();
                                break;
                            }
                        }
                        notification.setColorFilter(ballColor);
                        notification.setCornerIcon(iconSrc);
                        notification.setLogoIcon(R.mipmap.rom_note_logo);

                        // With the window service on, the notification goes to the ROM's socket
                        // client wrapped in ForwardCmd 16. Otherwise it is re-emitted through the
                        // engine only while the app is in the background, and it is dropped in the
                        // foreground.
                        if (vmInfo.isEnableWindowService()) {
                            SocketServer.get().sendMsgToClient(resultParcel.romId, 10, GsonUtil.toJson(new ForwardCmd(16, RomNotification.toJsonStr(notification))));
                        } else if (BaseActivityLifecycle.get().isAppBackground()) {
                            resultParcel.mApkFile = RomNotification.toJsonStr(notification);
                            SampleEngineServer.getInstance().emitEvent(resultParcel);
                        }
                    }
                }
                // The renderer activity only receives mediaType 4 when it is the current activity.
                if (resultParcel.response == 20 && resultParcel.mediaType == 4) {
                    Object curActivity = BaseActivityLifecycle.get().getCurActivity();
                    if (curActivity instanceof RendererActivity) {
                        ((RendererActivity) curActivity).handlerResultParcel(resultParcel);
                    }
                }
                break;
            // Search results. The key rebuilt from mApkFile and the ROM id matches the one stored
            // in onEventGetDataTypeEvent, so the original SearchBackBean is reused when one
            // exists.
            case 5:
                fileThreadPool.submit(() -> {
                    List<ExFileParcel> list = resultParcel.list;
                    if (list.size() > 0) {
                        String mapName = resultParcel.mApkFile + resultParcel.romId;
                        SearchBackBean searchBackBean = searchLogList.get(mapName);
                        if (searchBackBean == null) {
                            searchBackBean = new SearchBackBean();
                        }
                        List<MultiFileBean> listData = new ArrayList<>();
                        for (ExFileParcel file : list) {
                            // Entries whose file does not exist under the ROM folder are skipped,
                            // so the result can hold fewer items than the engine sent.
                            String apkPath = appDataPath + String.format("ot%02x", resultParcel.romId) + File.separator + file.filePath;
                            File filePath = new File(apkPath);
                            if (!filePath.exists()) {
                                continue;
                            }

                            MultiFileBean multiFileBean = new MultiFileBean();
                            multiFileBean.setFileType(DialogFileUtil.getFileType(filePath));
                            if (multiFileBean.getFileType() == FileType.apk) {
                                DialogFileUtil.apkInfo(apkPath, context, multiFileBean);
                            }
                            multiFileBean.setItemType(1);
                            multiFileBean.setItemTitle(filePath.getName());
                            multiFileBean.setItemContent(file.filePath);
                            // Highlight text is set only when the file name contains the search
                            // text, compared case-sensitively.
                            if (filePath.getName().contains(resultParcel.mApkFile)) {
                                multiFileBean.setSearchTxt(DialogFileUtil.getSelectTxt(filePath.getName(), resultParcel.mApkFile));
                            }
                            listData.add(multiFileBean);
                            log("file..search........" + filePath.getName());
                        }
                        // An empty result list posts nothing, so the UI keeps whatever it last
                        // showed.
                        searchBackBean.setBackData(listData);
                        searchLogList.put(mapName, searchBackBean);
                        EventBus.getDefault().post(searchBackBean);
                    }
                });
                break;
            case 4:
                // mediaType selects the list to rebuild: 300 for apk files, 100 for images and 200
                // for audio and video, the same codes that onEventGetDataTypeEvent queries with.
                int type = resultParcel.mediaType;
                switch (type) {
                    case 300://File - Apk
                        fileThreadPool.submit(() -> {
                            List<ExFileParcel> list = resultParcel.list;
                            if (list.size() > 0) {
                                // Reads the cached bean or starts a new one, replaces only the apk
                                // list, then writes the bean back.
                                RomFileInfoBean rowFileInfoBean = fileDataCache.get(resultParcel.romId);
                                if (rowFileInfoBean == null) {
                                    rowFileInfoBean = new RomFileInfoBean();
                                }
                                List<FileBean> fileBeans = new ArrayList<>();
                                for (ExFileParcel file : list) {
                                    String apkPath = appDataPath + String.format("ot%02x", resultParcel.romId) + File.separator + file.filePath;
                                    File filePath = new File(apkPath);
                                    if (!filePath.exists()) {
                                        continue;
                                    }

                                    FileBean iconBean = new FileBean();
                                    iconBean.setName(filePath.getName());
                                    iconBean.setPath(apkPath);
                                    iconBean.setSize(filePath.length());
                                    // The full path is set only so apkInfo can read the archive,
                                    // and is then swapped for the relative path the UI shows. The
                                    // false flag here differs from the true used for installed
                                    // apps in case 2.
                                    DialogFileUtil.apkInfo(context, iconBean, romIcoDirCache, false);
                                    iconBean.setPath(file.filePath);
                                    fileBeans.add(iconBean);
                                    log("file..apk........" + filePath.getName());
                                }
                                rowFileInfoBean.setApkInfoList(fileBeans);
                                fileDataCache.put(resultParcel.romId, rowFileInfoBean);
                            }
                            // Called even for an empty list, so the app event still fires with
                            // whatever is cached.
                            sendApp(resultParcel.romId, 1);
                        });
                        break;
                    case 100://File - photo
                        log("file..image...1111111111");
                        // For images the engine sends a single entry. It points to a JSON file
                        // holding an array of objects whose "filePath" fields list the images, and
                        // only that first entry is read.
                        fileThreadPool.submit(() -> {
                            List<ExFileParcel> fileParcels = new ArrayList<>();

                            if (resultParcel.list != null) {
                                if (resultParcel.list.size() > 0) {
                                    if (resultParcel.list.get(0) != null) {
                                        ExFileParcel fileParcel = resultParcel.list.get(0);
                                        String apkPath = appDataPath + String.format("ot%02x", resultParcel.romId) + File.separator + fileParcel.filePath;
                                        File file = new File(apkPath);
                                        if (file.exists()) {
                                            try {
                                                String str = FileUtils.readFileToString(file, "UTF-8");
                                                JSONArray json = new JSONArray(str);
                                                for (int i = 0; i < json.length(); i++) {
                                                    String path = json.getJSONObject(i).optString("filePath");
                                                    fileParcels.add(new ExFileParcel(path));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                RomFileInfoBean staleBean = fileDataCache.get(resultParcel.romId);
                                                if (staleBean != null) {
                                                    staleBean.setImgInfoList(new ArrayList<>());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            log("file..image...22222222222222222");

                            if (fileParcels.size() > 0) {
                                log("file..image...333333333333333");

                                RomFileInfoBean rowFileInfoBean = fileDataCache.get(resultParcel.romId);
                                if (rowFileInfoBean == null) {
                                    rowFileInfoBean = new RomFileInfoBean();
                                }
                                List<FileBean> fileBeans = new ArrayList<>();
                                log("file..image...4444444444444|:::" + fileParcels.size());
                                for (ExFileParcel file : fileParcels) {
                                    String apkPath = appDataPath + String.format("ot%02x", resultParcel.romId) + File.separator + file.filePath;
                                    File filePath = new File(apkPath);
                                    if (!filePath.exists()) {
                                        continue;
                                    }

                                    FileBean iconBean = new FileBean();
                                    iconBean.setName(filePath.getName());
                                    iconBean.setPath(file.filePath);
                                    iconBean.setSize(filePath.length());
                                    iconBean.setFileType(FileType.image);
                                    iconBean.setApkIcoPath(apkPath);
                                    fileBeans.add(iconBean);
                                    log("file..image........" + filePath.getName());
                                }
                                // When no paths were parsed, the cached image list is left
                                // untouched apart from the clearing done on a parse failure.
                                rowFileInfoBean.setImgInfoList(fileBeans);
                                fileDataCache.put(resultParcel.romId, rowFileInfoBean);
                            } else {
                                log("file..image........  null");
                            }
                            sendApp(resultParcel.romId, 2);
                        });
                        break;
                    case 200://File - video + audio
                        fileThreadPool.submit(() -> {
                            List<ExFileParcel> list = resultParcel.list;
                            if (list.size() > 0) {
                                RomFileInfoBean rowFileInfoBean = fileDataCache.get(resultParcel.romId);
                                if (rowFileInfoBean == null) {
                                    rowFileInfoBean = new RomFileInfoBean();
                                }
                                List<FileBean> fileBeansSound = new ArrayList<>();
                                List<FileBean> fileBeansVideo = new ArrayList<>();

                                for (ExFileParcel file : list) {
                                    String apkPath = appDataPath + String.format("ot%02x", resultParcel.romId) + File.separator + file.filePath;
                                    File filePath = new File(apkPath);
                                    if (!filePath.exists()) {
                                        continue;
                                    }

                                    FileBean iconBean = new FileBean();
                                    iconBean.setName(filePath.getName());
                                    iconBean.setPath(file.filePath);
                                    iconBean.setSize(filePath.length());
                                    iconBean.setApkIcoPath(apkPath);
                                    // Sorting uses the lowercase name suffix, e.g. "Song.MP3" goes
                                    // to music. A file matching neither suffix, such as ".wav", is
                                    // logged but added to no list.
                                    String lowName = filePath.getName().toLowerCase();
                                    if (lowName.endsWith("mp3")) {
                                        iconBean.setFileType(FileType.music);
                                        fileBeansSound.add(iconBean);
                                    }
                                    if (lowName.endsWith("mp4")) {
                                        iconBean.setFileType(FileType.video);
                                        fileBeansVideo.add(iconBean);
                                    }
                                    log("file..video........" + filePath.getName());
                                }
                                // Both media lists are replaced together, so a result with no mp4
                                // files empties the cached video list.
                                rowFileInfoBean.setMp3InfoList(fileBeansSound);
                                rowFileInfoBean.setMp4InfoList(fileBeansVideo);
                                fileDataCache.put(resultParcel.romId, rowFileInfoBean);
                            }
                            sendApp(resultParcel.romId, 3);
                        });
                        break;
                }

                break;
            case 15:
                // mApkFile holds '|'-separated fields such as "pkg=a.b|n=Foo|p=a.b". A missing
                // field stays an empty string.
                String[] nativeMessage = resultParcel.mApkFile.split("\\|");
                String packageMessage = "", pkg = "", n = "";
                for (String message : nativeMessage) {
                    if (message.startsWith("pkg=")) {
                        pkg = message.replace("pkg=", "");
                    } else if (message.startsWith("n=")) {
                        n = message.replace("n=", "");
                    } else if (message.startsWith("p=")) {
                        packageMessage = message.replace("p=", "");
                    }
                }
                // Posts when p equals pkg, or when status is 1 or 2. If both fields are absent
                // they compare equal as empty strings and the event is still posted.
                boolean isMatch = TextUtils.equals(packageMessage, pkg) || resultParcel.status == 1 || resultParcel.status == 2;
                if (isMatch) {
                    EventPoster.get().postRomAppEvent(resultParcel.status, pkg, n, resultParcel.romId);
                }
                break;
            case 9:
                // Clipboard text saved elsewhere under this key is pushed into the ROM when it is
                // non-empty. The delayed package-list read is scheduled either way.
                CharSequence c = PreferencesUtil.get().getParam("CLIPBOARD_CONTENT_IN_ANDROID_Q", "");
                Log.i(TAG, "onReceiveResult: " + c);
                if (!TextUtils.isEmpty(c)) {
                    SampleEngineServer.getInstance().clip(resultParcel.romId, (String) c);
                }
                sendReadAppListEevent(resultParcel);
                break;
            case 2:
                // The installed-package list is first handed to the application's minor handler,
                // and only then is the cached app list rebuilt on the executor.
                toolAppListResponse(resultParcel);
                fileThreadPool.submit(() -> {
                    List<ExFileParcel> list = resultParcel.list;
                    if (list.size() > 0) {
                        RomFileInfoBean rowFileInfoBean = fileDataCache.get(resultParcel.romId);
                        if (rowFileInfoBean == null) {
                            rowFileInfoBean = new RomFileInfoBean();
                        }
                        List<FileBean> fileBeans = new ArrayList<>();

                        for (ExFileParcel file : list) {
                            String apkPath = appDataPath + String.format("ot%02x", resultParcel.romId) + File.separator + file.filePath;
                            File filePath = new File(apkPath);
                            if (!filePath.exists()) {
                                continue;
                            }

                            FileBean iconBean = new FileBean();
                            iconBean.setName(filePath.getName());
                            iconBean.setPath(apkPath);
                            iconBean.setSize(filePath.length());
                            DialogFileUtil.apkInfo(context, iconBean, romIcoDirCache, true);
                            iconBean.setPath(file.filePath);
                            fileBeans.add(iconBean);
                            log("file..app........" + filePath.getName());
                        }
                        rowFileInfoBean.setAppInfoList(fileBeans);
                        fileDataCache.put(resultParcel.romId, rowFileInfoBean);
                    }
                    sendApp(resultParcel.romId, 1);
                });
                break;
            // Explicitly ignored so these codes do not reach the renderer through the default
            // branch.
            case 11:
            case 12:
                break;
            default:
                // Any other response code goes to the renderer activity when it is the current
                // activity, and is dropped otherwise.
                Object curActivity = BaseActivityLifecycle.get().getCurActivity();
                if (curActivity instanceof RendererActivity) {
                    ((RendererActivity) curActivity).handlerResultParcel(resultParcel);
                }
                break;
        }
    }

    /**
     * Brings the ROM's activity forward, passing the local id and a status as extras.
     */
    public void startNoteActivity(Context context, Class<?> clazz, int localId, int status) {
        int taskId = AppUtil.getRunningActivityTaskId(clazz);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, clazz);
        intent.putExtra("vm_local_id", localId);
        intent.putExtra("vm_status", status);
        // A task id of -1 means no running task was found. With a task, one manufacturer matched
        // by name moves the task to front directly, and all others fire a PendingIntent, falling
        // back to startActivity if either throws. Without a task, that same manufacturer starts
        // nothing.
        if (taskId != -1) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            try {
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    BaseApplication.get().moveTaskToFrontSafely(taskId, 0);
                } else {
                    pendingIntent.send();
                }
            } catch (Exception e) {
                e.printStackTrace();
                context.startActivity(intent);
            }
        } else if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            context.startActivity(intent);
        }
    }

    /**
     * Registers one listener for several response codes, replacing any listener already stored for
     * each code.
     */
    public void registerRomAction(OnSocketDataReceivedListener listener, int... action) {
        for (int i : action) {
            listenerArr.put(i, listener);
        }
    }

    long lastBackPressedTime;

    /**
     * Debounces UI delivery per list type. removeMessages(status) cancels a pending post for that
     * type, whatever its ROM id, so results arriving at 0 and 100 ms produce one post at 300 ms.
     */
    private void sendApp(int romId, int status) {
        mHandler.removeMessages(status);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, status, romId, 0), 200);

    }

    /**
     * Runs on EventBus's background pool despite its name. Every pending install whose ROM differs
     * from the current one is marked 999 and posted, but stays in the map.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(CloseInstallMessageEvent bean) {
        int currentId = PathFileListener.getInstance().getRomId();

        for (Map.Entry<String, ImprotBean> file : fileInstallList.entrySet()) {
            ImprotBean improtBean = file.getValue();
            int localId = improtBean.getRomId();
            if (localId != currentId) {
                improtBean.setFileStateCode(999);
                EventBus.getDefault().post(improtBean);
            }
        }
    }

    /**
     * Maps each reported file path to the ROM id, with duplicate paths collapsing to one key, and
     * sends it as what 107 to the minor handler.
     */
    private void toolAppListResponse(ResultParcel resultParcel) {
        if (resultParcel.response == 2) {
            List<ExFileParcel> list = resultParcel.list;
            int romID = resultParcel.romId;
            ArrayMap<String, Integer> listData = new ArrayMap<>();
            for (ExFileParcel file : list) {
                listData.put(file.filePath, romID);
            }
            Message msg = Message.obtain();
            msg.what = 107;
            msg.obj = listData;
            BaseApplication.get().getMinorHandler().sendMessage(msg);
        }
    }

    /**
     * Turns install status into a tool-app state: -1000 gives 5 and updates the task; 1 gives 7,
     * removes the task and deletes the file; any other negative value gives 6, updates the task
     * and deletes the file. For 0 or other positive values the state stays 0 with no task change,
     * and the what 104 message is still sent.
     */
    private void toolAppInstallResponse(ResultParcel resultParcel) {
        if (resultParcel.response == 7) {
            ToolAppResult toolAppResult = new ToolAppResult();
            toolAppResult.setRomID(resultParcel.romId);
            toolAppResult.setApkPath(resultParcel.mApkFile);
            int status = 0;
            if (resultParcel.status == -1000) {
                status = 5;
                ToolAppManager.getInstance().updateTask(resultParcel.romId,
                        toolAppResult.getApkPath(), status);
            } else {
                if (resultParcel.status == 1) {
                    status = 7;
                    ToolAppManager.getInstance().removeTask(resultParcel.romId,
                            toolAppResult.getApkPath());
                    deleteRomFile(resultParcel.romId, resultParcel.mApkFile);
                } else if (resultParcel.status < 0) {
                    status = 6;
                    ToolAppManager.getInstance().updateTask(resultParcel.romId,
                            toolAppResult.getApkPath(), status);
                    deleteRomFile(resultParcel.romId, resultParcel.mApkFile);
                }
            }
            toolAppResult.setStatus(status);
            Message msg = Message.obtain();
            msg.what = 104;
            msg.obj = toolAppResult;
            BaseApplication.get().getMinorHandler().sendMessage(msg);
        }
    }

    private void deleteRomFile(int romId, String relPath) {
        if (relPath != null) {
            // Splits on either slash or backslash and returns without deleting if any segment is
            // "..", e.g. "/a/../b" deletes nothing.
            for (String segment : relPath.split("[/\\\\]")) {
                if ("..".equals(segment)) {
                    return;
                }
            }
        }
        // Same join as postRomPkgListReq, with relPath appended right after the ROM folder name.
        FileUtil.delete(appDataPath + String.format("ot%02x", romId) + relPath);
    }

    /**
     * Queues imports for install. Each target path is recorded in fileInstallList before the
     * install call, so the later install result can find its bean by path.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(InstallMessageEvent bean) {
        log("接收到安装消息" + TAG);
        File ootDir = new File(MyApp.get().getApplicationInfo().dataDir, "osimg/r/ot01/");
        String ootPath = ootDir.getPath();
        if (bean.getData() != null) {
            log("接收到安装消息ROMId::" + bean.getData().getRomId());
            String importP = ootPath + "/sdcard/VMOSfiletransferstation/" + bean.getData().getName();
            // A single item always overwrites its entry and installs. List items below are skipped
            // when their path is already pending.
            fileInstallList.put(importP, bean.getData());
            MultiVMsManager.getSingleton().installAppInRom(bean.getData().getRomId(), context, importP);
        }

        if (bean.getListData() != null && bean.getListData().size() > 0) {
            for (ImprotBean file : bean.getListData()) {

                log("接收到安装消息ROMId::" + file.getRomId());
                log("接收到安装消息Path::" + file.getPath());
                log("接收到安装消息Path::" + file.getVmosPath());
                String importP = ootPath + "/sdcard/VMOSfiletransferstation/" + file.getName();
                if (!fileInstallList.containsKey(importP)) {
                    fileInstallList.put(importP, file);
                    MultiVMsManager.getSingleton().installAppInRom(file.getRomId(), context, importP);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventGetDataTypeEvent(GetDataTypeEvent event) {
        // Remembered for getVmPathDir before any query is sent.
        localId = event.getVmId();
        // Each flag sends its own query, so one event can trigger several requests whose results
        // arrive separately through onReceiveResult.
        if (event.isApk()) {
            log("接收到请求消息。。。。。APK");
            SampleEngineServer.getInstance().queryAllFilesByType(event.getVmId(),
                    300);
        }
        if (event.isApp()) {
            log("接收到请求消息。。。。。APP");
            SampleEngineServer.getInstance().readRomsPkgList(event.getVmId());
        }
        if (event.isImage()) {
            log("接收到请求消息。。。。。Image");
            SampleEngineServer.getInstance().queryAllFilesByType(event.getVmId(),
                    100);
        }
        if (event.isSearch()) {
            log("接收到请求消息。。。。。search");
            // The search body and VM id key is stored before querying, so case 5 can attach
            // results to this same bean. Blank search text sends no query.
            if (event.getSearchBackBean() != null &&
                    !TextUtils.isEmpty(event.getSearchBackBean().getSearchBody())) {
                searchLogList.put(event.getSearchBackBean().getSearchBody() + event.getVmId(), event.getSearchBackBean());
                SampleEngineServer.getInstance().queryAllFilesByLike(event.getVmId(), event.getSearchBackBean().getSearchBody());
            }
        }
        if (event.isVideo()) {
            log("接收到请求消息。。。。。video");
                SampleEngineServer.getInstance().queryAllFilesByType(event.getVmId(),
                        200);
        }
    }
}
