/*
 * An Android service that connects bound clients to a SessionServer socket engine. onCreate must
 * run first, because it builds the engine thread's Handler, the engine and the NotificationView.
 * Calls from clients arrive on the binder stub and are passed to the engine by rom id, either to
 * one rom or to every rom. Engine events come back as Messages to messageCallback on the dedicated
 * engine thread. There the handler unpacks the event, often sends an ExchangeMessage
 * acknowledgement back to the rom, and passes the result to clients registered for that rom in a
 * SparseArray of RemoteCallbackLists. onDestroy stops the engine server, quits the thread and
 * shuts down the pool.
 */
package com.galtator.exsocket.engine;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.EngineDataCallback;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.EngineService.EngineServiceStub;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.protocol.ParsedTransfer;
import com.galtator.exsocket.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExEngineService extends Service {
    private static final String TAG = "exvmoseng";
    private static final String NOTIFY_EVENT = "com.galtator.exengine.HNXSVMLOG";
    /**
     * Created in onCreate with core and maximum size both set to twice the processor count, and
     * shut down in onDestroy.
     */
    private ExecutorService threadPool;
    private HandlerThread engineThread;
    /**
     * Runs messageCallback on engineThread. The engine and the NotificationView share it, so
     * events from both are handled one at a time on that thread.
     */
    private Handler engineHandler;
    /**
     * Maps a rom id to the clients listening for that rom. Every access synchronizes on this map.
     * A list is created on the first registration for a rom and is never removed, even after its
     * last client unregisters.
     */
    private SparseArray<RemoteCallbackList<EngineDataCallback>> engineCallbacks = new SparseArray<>();

    private com.galtator.exsocket.engine.SessionServer engine;

    /**
     * Set in onCreate to the app data directory plus "/osimg/socket/" and handed to the engine
     * before it starts.
     */
    private String socketDir;

    private com.galtator.exsocket.view.NotificationView viewController;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Flags.enabled) LogUtils.logDebug(TAG,"onCreate.");
        // For example, 4 processors give 8 core and 8 maximum threads. Because the deque is
        // unbounded, extra tasks queue instead of creating threads.
        int cpuCount = Runtime.getRuntime().availableProcessors();
        threadPool = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());

        engineThread = new HandlerThread("EngineMainThread");
        // start() must come before getLooper(), which returns null for a thread that has not
        // started.
        engineThread.start();
        engineHandler = new Handler(engineThread.getLooper(),messageCallback);

        socketDir = this.getApplicationContext().getApplicationInfo().dataDir+"/osimg/socket/";
        // The engine receives the handler so it can post its events to messageCallback. The socket
        // directory must be set before startServer().
        engine = new com.galtator.exsocket.engine.SessionServer(engineHandler);
        engine.setSocketDir(socketDir);
        engine.startServer();

        viewController = new com.galtator.exsocket.view.NotificationView(this.getApplicationContext(),engineHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Flags.enabled) LogUtils.logDebug(TAG,"onStartCommand."+intent);
        // A null intent is skipped, and START_NOT_STICKY is still returned.
        if (intent != null) {
                // debug logging is switched on when a marker file for the current day exists
                if (NOTIFY_EVENT.equals(intent.getAction()) && !Flags.enabled) {
                    // Any exception from formatting the date or checking the file is printed, and
                    // Flags.enabled keeps its current value.
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);
                        File file = new File("sdcard/hnxsvm" + str);
                        if (file != null && file.exists()) {
                            Log.d("hnxsvm", "eng debug enable" );
                            Flags.enabled = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Passes a rom id (default 0) and a "key" extra to the engine thread as message
                // 6016. That case notifies the rom's clients and sends the key to the rom.
                if ("com.galtator.exsocket.engine.ACTION_ENGINE_NOTIFICATION".equals(intent.getAction())) {
                    int rom = intent.getIntExtra("rom", 0);
                    String pkgName = intent.getStringExtra("key");
                    // Messages are posted only when onCreate has already created the handler.
                    if (engineHandler != null) {
                        Message message = engineHandler.obtainMessage(6016);
                        message.arg1 = rom;
                        message.obj = pkgName;
                        message.sendToTarget();
                    }
                }
        }
        // The system will not recreate the service after killing it just to run this start again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Flags.enabled) LogUtils.logDebug(TAG,"onStartCommand--."+Thread.currentThread().getName());
        // Every client gets the same stub instance, so all of them share the engine and the
        // callback map.
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.d("jmorrow", "onDestroy----");
        // Stops the server first. quitSafely then still handles messages already due, but drops
        // those scheduled for later.
        engine.stopServer();
        engineThread.quitSafely();
        threadPool.shutdown();
        super.onDestroy();
    }

    /**
     * Only response 20 with media type 1 shows a notification, built from the rom id and the APK
     * file. Every other result is ignored. This runs on the calling binder thread, not on the
     * engine thread.
     */
    private void dispatchResult(ResultParcel result) {
        switch (result.response) {
            case 20:
                if (result.mediaType == 1) {
                    viewController.showNotification(result.romId, null,result.mApkFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * These methods run on binder pool threads, so they can reach the engine at the same time as
     * the engine thread.
     */
    private final EngineServiceStub binder = new EngineServiceStub() {
        @Override
        public void sendCommand(int rom, int cmd) throws RemoteException {
            engine.sendInt(rom,cmd);
        }

        @Override
        public void sendSignalWithArgs(int rom, int cmd, ArgsParcel data) throws RemoteException {
            // Command 17 goes as a broadcast to every session whatever rom is passed. Every other
            // command goes only to the given rom.
            if (cmd == 17) {
                String socketPath = data.desc;
                engine.broadcastParcelable(17, data);
            } else {
                engine.sendParcelable(rom, cmd, data);
            }
        }

        @Override
        public void sendSignal(int rom, int cmd) throws RemoteException {
            // The caller's values are not used. A fixed ArgsParcel with event 12 is sent together
            // with the given rom and command.
            ArgsParcel arg = new ArgsParcel(12,"my args");
            engine.sendParcelableWithCode(rom,cmd,arg);
        }

        @Override
        public void sendCommandWithArgs(int rom, int cmd, ArgsParcel configure) throws RemoteException {
            // For example, rom 2, command 6, event 3 and desc "key_style" is broadcast to all
            // roms. The same call with event 4 goes only to rom 2. A null configure skips the
            // checks and is forwarded unchanged.
            if (cmd == 6 && null != configure) {
                String configureCommand = configure.desc;
                int evt = configure.event;
                boolean configNaviMsg = ((evt == 3)
                        && "navibar_visiable".equals(configureCommand));

                boolean configKeyStyle = ((evt == 3)
                        && "key_style".equals(configureCommand));

                if (configNaviMsg || configKeyStyle) {
                    engine.broadcastParcelableWithCode(rom, cmd, configure);
                } else {
                    engine.sendParcelableWithCode(rom, cmd, configure);
                }
            } else {
                engine.sendParcelableWithCode(rom,cmd,configure);
            }

        }

        @Override
        public void registerCallback(int rom, EngineDataCallback callback) throws RemoteException {
            RemoteCallbackList<EngineDataCallback> list;

            // The lock covers only the lookup or creation of the list. register() runs outside it
            // because RemoteCallbackList does its own locking.
            synchronized (engineCallbacks) {
                if (engineCallbacks.indexOfKey(rom)<0) {
                    list = new RemoteCallbackList<>();
                    engineCallbacks.put(rom, list);
                } else {
                    list = engineCallbacks.get(rom);
                }
            }
            if (list != null) list.register(callback);
        }

        @Override
        public void unregisterCallback(int rom, EngineDataCallback callback) throws RemoteException {
            RemoteCallbackList<EngineDataCallback> list ;

            synchronized (engineCallbacks) {
                // A rom that never had a client registered has nothing to remove.
                if (engineCallbacks.indexOfKey(rom) < 0) {
                    return ;
                }  else {
                    list = engineCallbacks.get(rom);
                }
            }
            if (list != null) list.unregister(callback);
        }

        @Override
        public void sendResult(ResultParcel result) throws RemoteException {
            // Clients can push a ResultParcel back into the service here. It is handled at once on
            // the binder thread.
            dispatchResult(result);
        }
    };

    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on engineThread, so this sets that thread's priority to background again on
            // every message.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (Flags.enabled) LogUtils.logDebug(TAG,msg.what+" ready to notifyAllListener "+Thread.currentThread().getName());
            // Codes 6007, 6016 and 6018 read their values from arg1 and obj. Every other handled
            // code expects a ParsedTransfer in obj. Several cases first acknowledge the rom with
            // ExchangeMessage(serial, error) and then notify with the transfer's request as the
            // event and status 0.
            switch (msg.what) {
                case 6000:
                    ParsedTransfer restoreData = (ParsedTransfer) msg.obj;
                    int restoreEvt = restoreData.response;
                    int restoreStatus =  restoreData.error;
                    if (Flags.enabled) LogUtils.logDebug(TAG,restoreData.romId + ">>>>>>" + restoreData.likeCondition + " like " + restoreData);
                    int restoreType = restoreData.mediaType;
                    List restoreList = (List) restoreData.data;
                    // The list, the media type and likeCondition are passed on, with likeCondition
                    // as the property; the mask is -1.
                    notifyAllListener(restoreData.romId,restoreEvt,restoreStatus,
                            restoreList,restoreType,-1, restoreData.likeCondition);
                    break;
                case 6001:
                    ParsedTransfer appLaunchStatus = (ParsedTransfer) msg.obj;
                    int appLaunchStatusEvt = appLaunchStatus.response;
                    int appLaunchStatusType = appLaunchStatus.error;
                    String appLaunchStatusValue = (String) appLaunchStatus.data;
                    if (Flags.enabled) LogUtils.logDebug(TAG,msg.what+" ready to notifyAllListener intall "+appLaunchStatusValue);
                    // Nothing is passed on to clients for this code; the launch status is only
                    // logged.
                    break;
                case 6002:
                    ParsedTransfer transViewShot = (ParsedTransfer) msg.obj;
                    ExchangeMessage exchViewShotEvtMsg = new ExchangeMessage(transViewShot.serial, transViewShot.error);
                    ArgsParcel arg =  (ArgsParcel) transViewShot.data;
                    int viewShotRom = transViewShot.romId;
                    // The acknowledgement is sent before the listeners hear about the event.
                    // ArgsParcel.num becomes the mask and desc becomes the property.
                    engine.dispatchMessage(viewShotRom,exchViewShotEvtMsg);
                    int mapEvent = arg.num;
                    String shootDesc = arg.desc;
                    if (Flags.enabled) LogUtils.logDebug(TAG,viewShotRom + " result------" + shootDesc + ">>>>" + transViewShot);
                    notifyAllListener(viewShotRom, transViewShot.request, 0,null,-1,mapEvent,shootDesc);
                    if (Flags.enabled) LogUtils.logDebug(TAG,arg.desc+" ok "+msg.what+" ready to notifyAllListener intall status "+transViewShot);
                    break;
                case 6003:
                    ParsedTransfer transPropertyValue = (ParsedTransfer) msg.obj;
                    int transPropertyEvt = transPropertyValue.response;
                    int transPropertyType = transPropertyValue.error;
                    String transPropertyStatus = (String) transPropertyValue.data;
                    int transPropertyRomId = transPropertyValue.romId;
                    if (Flags.enabled) LogUtils.logDebug(TAG,transPropertyRomId + ">>>>>"+msg.what+" ready to notifyAllListener PROPERTY  "+transPropertyStatus);
                    break;
                case 6004:
                    ParsedTransfer viewData = (ParsedTransfer) msg.obj;
                    int viewEvt = viewData.response;
                    int viewStatus = viewData.error;
                    List viewList = (List) viewData.data;
                    int viewRomId = viewData.romId;
                    // Same shape as 6005 but without a media type, so -1 is passed.
                    notifyAllListener(viewRomId,viewEvt,viewStatus,
                            viewList,-1,-1, null);
                    break;
                case 6005:
                    ParsedTransfer localAppData = (ParsedTransfer) msg.obj;
                    int localAppEvt = localAppData.response;
                    int localAppStatus = localAppData.error;
                    int localAppType = localAppData.mediaType;
                    List localAppList = (List) localAppData.data;
                    int localAppRomId = localAppData.romId;
                    notifyAllListener(localAppRomId,localAppEvt,localAppStatus,
                            localAppList,localAppType,-1, null);
                    break;
                case 6007:
                    // a rom has signed in: keep its session and tell the listeners
                    int signRom = msg.arg1;
                    SocketEngine session = (SocketEngine) msg.obj;
                    ExchangeMessage exchSignMsg = new ExchangeMessage(msg.arg2, 0);
                    if (Flags.enabled) LogUtils.logDebug(TAG,"rom sign success ,romId:" + signRom + ",engineSession:" + session);
                    // Order kept: cache the rom's session, send it an acknowledgement whose serial
                    // comes from arg2 and status is 0, then notify listeners with event 9.
                    engine.cacheEngineSession(signRom, session);
                    engine.dispatchMessage(signRom, exchSignMsg);
                    notifyAllListener(signRom, 9, 0, null, -1, -1, null);
                    break;
                case 6008:
                    ParsedTransfer transConfigure = (ParsedTransfer) msg.obj;
                    // 6008 and 6009 are handled the same way: acknowledge, then notify with the
                    // request as the event and no data.
                    int romId = transConfigure.romId;
                    ExchangeMessage exchConfigureMsg = new ExchangeMessage(transConfigure.serial,transConfigure.error);
                    engine.dispatchMessage(romId,exchConfigureMsg);
                    notifyAllListener(romId, transConfigure.request, 0, null, -1, -1, null);
                    break;
                case 6009:
                    ParsedTransfer eventNotify = (ParsedTransfer) msg.obj;
                    int eventRomId = eventNotify.romId;
                    ExchangeMessage exchEventMsg = new ExchangeMessage(eventNotify.serial,eventNotify.error);
                    engine.dispatchMessage(eventRomId,exchEventMsg);
                    notifyAllListener(eventRomId, eventNotify.request, 0, null, -1, -1, null);
                    break;
                case 6010:
                    ParsedTransfer transAppIdNotify = (ParsedTransfer) msg.obj;
                    int appIdEvt = transAppIdNotify.response;
                    int appIdSerial = transAppIdNotify.error;
                    String pkgName = (String) transAppIdNotify.data;
                    break;
                case 6011:
                    ParsedTransfer transViewNotify = (ParsedTransfer) msg.obj;
                    ExchangeMessage exchViewMsg = new ExchangeMessage(transViewNotify.serial,transViewNotify.error);
                    ArgsParcel viewParcel = (ArgsParcel) transViewNotify.data;
                    int romid = transViewNotify.romId;
                    // The mask and the view description come from the ArgsParcel carried as the
                    // transfer's data.
                    engine.dispatchMessage(romid,exchViewMsg);
                    int mask = viewParcel.num;
                    String viewDesc = viewParcel.desc;
                    notifyAllListener(romid, transViewNotify.request, 0,null,-1,mask,viewDesc);
                    break;
                case 6012:
                    ParsedTransfer transView = (ParsedTransfer) msg.obj;
                    ExchangeMessage exchViewEvtMsg = new ExchangeMessage(transView.serial, transView.error);
                    ArgsParcel argsParcel =  (ArgsParcel) transView.data;
                    int traceRomId = transView.romId;
                    engine.dispatchMessage(traceRomId,exchViewEvtMsg);
                    int traceMask = argsParcel.num;
                    String viewCmdNotify = argsParcel.desc;
                    if (Flags.enabled) LogUtils.logDebug(TAG,traceRomId + " trace event " + argsParcel);
                    // The trace mask and the desc go to listeners just as in 6011.
                    notifyAllListener(traceRomId, transView.request, 0, null, -1, traceMask, viewCmdNotify);
                    break;
                case 6013:
                    ParsedTransfer transView1 = (ParsedTransfer) msg.obj;
                    ExchangeMessage exchViewClipMsg = new ExchangeMessage(transView1.serial, transView1.error);
                    ArgsParcel clipObj =  (ArgsParcel) transView1.data;
                    int vewClipid = transView1.romId;

                    engine.dispatchMessage(vewClipid,exchViewClipMsg);

                    String likePkg = clipObj.desc;
                    if (Flags.enabled) LogUtils.logDebug(TAG,likePkg+",romid:" + vewClipid + " clip "+clipObj);
                    // The desc goes into the system clipboard, and the listeners are not notified.
                    setClipboard(likePkg);
                    break;
                case 6014:
                    ParsedTransfer volMute = (ParsedTransfer) msg.obj;
                    ExchangeMessage exchVolMsg = new ExchangeMessage(volMute.serial, volMute.error);
                    int volMuteId = volMute.romId;

                    engine.dispatchMessage(volMuteId,exchVolMsg);
                    ArgsParcel bArgs =  (ArgsParcel) volMute.data;
                    if (Flags.enabled) LogUtils.logDebug(TAG,",romid:" + volMuteId + " volume mute "+bArgs);
                    // Only the exact string "true" means mute. Any other value, null included,
                    // sends false.
                    boolean mute = "true".equals(bArgs.desc);
                    Intent volIntent = new Intent("com.galtator.exsocket.engine.ACTION_VOLUME_MUTE");
                    volIntent.putExtra("volume_mute",mute);
                    // The mute state goes out as an app-wide broadcast instead of through the
                    // registered callbacks.
                    sendBroadcast(volIntent);
                    break;
                case 6015:
                    ParsedTransfer commonReq = (ParsedTransfer) msg.obj;
                    ExchangeMessage exchCommonMsg = new ExchangeMessage(commonReq.serial, commonReq.error);
                    ArgsParcel commonCmd =  (ArgsParcel) commonReq.data;
                    int commonCmdRom = commonReq.romId;

                    engine.dispatchMessage(commonCmdRom,exchCommonMsg);

                    String commondDesc = commonCmd.desc;
                    int commonType = commonCmd.num;
                    int commonRequest = commonReq.request;
                    if (Flags.enabled) LogUtils.logDebug(TAG," disp commonReq,"+commonRequest+",comType "+ commonType +",cmd "+ commondDesc + ",romid:" + commonCmdRom + " clip "+commonCmd);
                    // The transfer's request is passed as the serial and ArgsParcel.num chooses
                    // the sub-event.
                    dispatchCommonCmdSubEvent(commonCmdRom,commonRequest,commonType,commondDesc);
                    break;
                case 6016:
                    int keyRom = msg.arg1;
                    String key = (String) msg.obj;
                    if (Flags.enabled) LogUtils.logDebug(TAG,key+" key onStartCommand.rom "+keyRom);
                    // Event 21 with mask 0 and the key as property, then the same key goes to the
                    // rom as command 22 in an ArgsParcel whose first field is the rom id.
                    notifyAllListener(keyRom, 21, 0, null,
                            -1, 0, key);
                    ArgsParcel para = new ArgsParcel(keyRom, key);
                    engine.sendParcelable(keyRom, 22, para);
                    break;
                case 6017:
                    ParsedTransfer launchData = (ParsedTransfer) msg.obj;
                    int launchType = launchData.response;
                    int launchStatus = launchData.error;
                    if (Flags.enabled) LogUtils.logDebug(TAG, "engine launch app event "+launchData);
                    int launchEvt = launchData.mediaType;
                    // The response is used as the event, error as status, mediaType as media type,
                    // installState as mask and the String data as property.
                    notifyAllListener(launchData.romId, launchType, launchStatus, null,
                            launchEvt, launchData.installState, (String) launchData.data);
                    break;
                case 6018:
                    int oriRom = msg.arg1;
                    String oriStatus = (String) msg.obj;
                    // Event 24 carries the string from obj as its property, with mask 0.
                    notifyAllListener(oriRom, 24, 0, null,
                            -1, 0, oriStatus);
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes, so
            // Handler.handleMessage is not called afterwards.
            return true;
        }
    };

    /**
     * Takes the rom's list under the map lock and sends outside it. A rom with no list gets no
     * call. Each registered client gets onData and then onResult with a ResultParcel that holds
     * all seven values.
     */
    public void notifyAllListener(int rom, int event, int status, List data,
                                   int mediaType, int mask, String property) {
        RemoteCallbackList<EngineDataCallback> callbacks;
        synchronized (engineCallbacks) {
            callbacks = engineCallbacks.get(rom);
        }
        if (callbacks != null) {
            // beginBroadcast must be paired with finishBroadcast on every path. A list cannot
            // start a second broadcast while one is open.
            final int len = callbacks.beginBroadcast();
            if (Flags.enabled) LogUtils.logDebug(TAG,"mEngineDataCallbacks len "+ len + "," + event + " notifyAllListener>>"+data);
            for (int i = 0; i < len; i++) {
                try {
                    // If onData throws, onResult is skipped for that client only, and the loop
                    // goes on with the next one.
                    callbacks.getBroadcastItem(i).onData(rom,event, status,data);
                    callbacks.getBroadcastItem(i).onResult(new ResultParcel(rom,
                            event,status,mediaType,mask,data,property));
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing the
                    // dead object for us.
                } catch (RuntimeException e) {
                    // The RemoteCallbackList will take care of removing the
                    // dead object for us.
                } catch (Throwable e) {
                    // Any other Throwable closes the broadcast before it is rethrown, so the list
                    // does not stay stuck in the broadcast state.
                    callbacks.finishBroadcast();
                    throw e;
                }
            }
            callbacks.finishBroadcast();
        }
    }

    private void setClipboard(String info) {
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text; a null info still produces a clip.
        ClipData data = ClipData.newPlainText("simple text",info);
        clip.setPrimaryClip(data);
    }

    /**
     * Mapped types 1, 3 and 4 notify the rom's clients, using the mapped type as media type and
     * the command as property. Type 2 only builds a path for logging. Any other value does
     * nothing.
     */
    private void dispatchCommonCmdSubEvent(int romId,int serial,int mappedType,String commonCmd) {
        switch (mappedType) {
            case 1:
                notifyAllListener(romId,serial, 0, null, mappedType, -1, commonCmd);
                break;
            case 2:
                String dir = "/osimg/r/ot";
                String parent = this.getApplicationInfo().dataDir;
                // The rom id is added as at least two hex digits. For example, romId 10 gives
                // dataDir + "/osimg/r/ot0a" followed by commonCmd, and 255 gives "ff".
                StringBuilder builder = new StringBuilder(parent).append(dir).append(String.format("%02x", romId));
                builder.append(commonCmd);
                if (Flags.enabled) {
                    LogUtils.logDebug(TAG, "dispatchCommonCmdSubEvent screen capture in engine to copy " + builder.toString());
                }
                break;
            case 3:
                if (Flags.enabled) LogUtils.logDebug(TAG,"dispatchCommonCmdSubEvent back keyevent launch HOME cmd "+commonCmd );
                notifyAllListener(romId,serial, 0, null, mappedType, -1, commonCmd);
                break;
            case 4:
                if (Flags.enabled) LogUtils.logDebug(TAG,"dispatchCommonCmdSubEvent ROM rotate cmd "+commonCmd );
                notifyAllListener(romId,serial, 0, null, mappedType, -1, commonCmd);
                break;
            default:
                break;
        }
    }
}
