/*
 * Runs as an Android service that links this ROM to a peer through the RomSocketConnector engine.
 * System events such as package add and remove, broadcasts, clipboard copies, mute changes,
 * settings, rotation and install progress become RomMessage requests, as do binder calls. Most
 * events are posted as MESSAGE_ codes to one handler thread, whose callback builds each parcel and
 * calls engine.sendRequest, so those sends run one at a time in posting order. Items put on
 * eventQueue are taken by a separate DataProcessor thread and passed to the subclass's
 * onDataReceived. A wake-locked ping timer asks the engine for missed pongs and closes the session
 * once the count reaches two.
 */
package com.galtator.exsocket.rom;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.RomService;
import com.galtator.exsocket.protocol.ParsedTransfer;
import com.galtator.exsocket.sample.rom.PackageInstaller;
import com.galtator.exsocket.sample.rom.RomStatusMonitor;
import com.galtator.exsocket.sample.rom.SettingsObserver;
import com.galtator.exsocket.utils.ClipboardMonitor;
import com.galtator.exsocket.utils.LogUtils;
import com.galtator.exsocket.utils.RomNotificationListenerService;
import com.galtator.exsocket.utils.VolumeMuteMonitor;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply onDataReceived. This class implements the listener interfaces of the monitors
 * and installer it creates in onCreate, so each of their callbacks lands in a method below.
 */
public abstract class ExRomService extends Service implements PackageInstaller.InstallListener,
        ClipboardMonitor.TextListener, VolumeMuteMonitor.VolumeListener, SettingsObserver.SettingsListener,
        RomStatusMonitor.RomStatusListener {
    /**
     * Thread whose looper runs messageCallback. It is created in onCreate and quit in onDestroy,
     * which drops any messages still queued.
     */
    private HandlerThread handlerThread;
    /**
     * Handler on handlerThread. It stays null until onCreate reaches that step, which is why some
     * listener callbacks check it first.
     */
    private Handler handler;
    private ClipboardMonitor clipboardMonitor;
    private RomEventReceiver packageReceiver;
    private RomEventReceiver traceReceiver;
    private RomEventReceiver hotseatReceiver;
    private VolumeMuteMonitor romStateMonitor;
    private SettingsObserver romCommandSender;
    private RomStatusMonitor romStatusMonitor;
    /**
     * Unbounded queue handed to the engine in onCreate and drained only by DataProcessor; take()
     * blocks while it is empty.
     */
    private LinkedBlockingQueue<Object> eventQueue = new LinkedBlockingQueue<Object>();
    /**
     * Connector that every outgoing RomMessage in this class goes through. It is package-private,
     * so code in this package can reach it.
     */
    RomSocketConnector engine;
    private Thread processorThread;
    /**
     * Id written at the front of most outgoing payloads. It stays 1 until onCreate parses the
     * system property.
     */
    int romId = 1;
    /**
     * Remote entry points. Each call builds its RomMessage on the caller's binder thread and hands
     * it to the engine directly, without passing through the handler.
     */
    private final RomService.RomServiceStub binder = new RomService.RomServiceStub() {
        @Override
        public void open(int from, int what) throws RemoteException {
            // The only entry that calls sendRomMessage, passing just the two ints with no
            // RomMessage payload.
            engine.sendRomMessage(from, what);
        }

        @Override
        public void queryList(int from, int what, int type, List args)
                throws RemoteException {
            RomMessage message = new RomMessage(what, type);
            // The payload is just the list. Its elements must be types Parcel.writeList can write,
            // otherwise the call throws.
            message.parcel.writeList(args);
            engine.sendRequest(from, message);
        }

        @Override
        public void install(int from, int what, ArgsParcel data)
                throws RemoteException {
            // Unlike update, no romId is written before the parcel.
            forwardParcel(from, what, data);
        }

        @Override
        public void close(int from, int what) throws RemoteException {
            // Carries no payload beyond the message type.
            RomMessage message = new RomMessage(what);
            engine.sendRequest(from, message);
        }

        @Override
        public void update(int from, int what, ArgsParcel args)
                throws RemoteException {
            RomMessage message = new RomMessage(what);
            // romId goes first and args second, so the reader must read them in that order.
            message.parcel.writeInt(romId);
            message.parcel.writeParcelable(args, 0);
            engine.sendRequest(from, message);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerPackageReceiver();
        registerTraceReceiver();
        registerHotseatReceiver();
        romCommandSender = new SettingsObserver(getApplicationContext());
        romCommandSender.setListener(this);
        romCommandSender.register();
        romStatusMonitor = new RomStatusMonitor(getApplicationContext());
        romStatusMonitor.setListener(this);
        romStatusMonitor.start();
        romStateMonitor = new VolumeMuteMonitor(getApplicationContext());
        romStateMonitor.setListener(this);
        romStateMonitor.startMonitoring();
        PackageInstaller.getInstance().init(getApplicationContext());
        PackageInstaller.getInstance().setListener(this);

        final int coreSize = Runtime.getRuntime().availableProcessors();
        // Fixed pool of twice the processor count; for example, 4 cores gives 8 core and 8 maximum
        // threads. Because the deque is unbounded, extra tasks wait in the queue instead of
        // starting more threads.
        executor = new ThreadPoolExecutor(coreSize * 2, coreSize * 2, 60L,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());

        // The handler thread must exist before the clipboard monitor and the first
        // MESSAGE_CHECK_NOTIFICATION_ENABLE, because both of them use handler.
        handlerThread = new HandlerThread("RomMainThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        // The value is parsed as hex, with or without 0x. "0x1A" and "1A" both give 26, the
        // default "1" gives 1, and "10" gives 16, not 10. Non-hex characters make parseInt throw
        // out of onCreate.
        String romIDstr = getSystemProperty("rf.bnum", "1");

        if (romIDstr.startsWith("0x")) {
            romId = Integer.parseInt(romIDstr.substring(2, romIDstr.length()), 16);
        } else {
            romId = Integer.parseInt(romIDstr, 16);
        }
        if (Flags.enabled) LogUtils.logDebug("exvmosR",
                romId + " romIDstr " + romIDstr);
        // romId is parsed before this line because the engine receives it at construction.
        engine = new RomSocketConnector(eventQueue, romId);

        // Started only after the engine exists. The thread then blocks on eventQueue until
        // something is put on it.
        processorThread = new Thread(new DataProcessor());
        processorThread.start();
        clipboardMonitor = new ClipboardMonitor(getApplicationContext(), handler);
        clipboardMonitor.setTextListener(this);
        clipboardMonitor.startListening();
        // Runs the notification-listener check once at startup, on the handler thread.
        handler.sendEmptyMessage(MESSAGE_CHECK_NOTIFICATION_ENABLE);
    }

    /**
     * Reads a system property by reflection on the hidden android.os.SystemProperties.get method.
     * Any failure, such as the class or method not being found, silently returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the first invoke argument is ignored.
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (IllegalArgumentException iAE) {
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Same lookup through getInt. A failure is logged when debug is on, and defaultValue is
     * returned. Callers read the property on every event, so a changed property takes effect
     * without restarting the service.
     */
    public static int getSystemPropertyInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, Integer.TYPE);
            get.setAccessible(true);
            value = (Integer) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            if (Flags.enabled) LogUtils.logError("exvmosR", "get error() " + e);
        }
        return value;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleLauncherIntent(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Event sources are stopped first, so no new messages reach the handler or engine while
        // the rest is torn down.
        romStatusMonitor.stop();
        romCommandSender.unregister();
        romStateMonitor.stopMonitoring();
        clipboardMonitor.stopListening();
        unregisterPackageReceiver();
        unregisterTraceReceiver();
        unregisterHotseatReceiver();
        // The interrupt breaks DataProcessor out of take(), which makes its run method return.
        processorThread.interrupt();
        engine.closeSession();
        // quit discards messages still pending, including a scheduled ping retry.
        handlerThread.quit();
        super.onDestroy();
    }

    /**
     * Writes only the given ArgsParcel after the type. serial is passed through as the engine's
     * first argument.
     */
    public void forwardParcel(int serial, int type, ArgsParcel data) {
        RomMessage message;
        message = new RomMessage(type);
        message.parcel.writeParcelable(data, 0);
        engine.sendRequest(serial, message);
    }

    /**
     * Sends a type 8 message carrying romId. It returns message.serial as read after sendRequest,
     * so whatever serial the send leaves on the message is the one the retry timer tracks.
     */
    public int requestPing(int serial) {
        RomMessage message;
        message = new RomMessage(8);
        message.parcel.writeInt(romId);
        engine.sendRequest(serial, message);
        return message.serial;
    }

    /**
     * Rewrites the package text for sendStringCommand according to command. 1 gives
     * "pkg=com.a|n=Label" using the installed app label, and 2 gives "pkg=com.a" with no label
     * lookup. 3 and 4 append "|n=" plus the label of the pkg= segment found in text. Any other
     * command returns text unchanged. A failed label lookup yields null, which concatenates as
     * "null".
     */
    private String formatCommandText(String text, int command) {
        String result = text;
        String commandStr = null;
        String label = null;
        switch (command) {
            case 1:
                label = getAppLabel(text);
                commandStr = "pkg=" + text + "|n=" + label;
                result = commandStr;
                break;
            case 2:
                result = "pkg=" + text;
                break;
            case 3:
            case 4:
                // For trace events the text is already a |-separated command; for example,
                // "pkg=com.a|p=x" becomes "pkg=com.a|p=x|n=Label".
                label = resolveLabelFromCommand(text);
                StringBuilder sb = new StringBuilder(text);
                sb.append("|n=").append(label);
                commandStr = sb.toString();
                result = commandStr;
                break;
        }
        return result;
    }

    /**
     * Gives subclasses the handler whose callback handles the MESSAGE_ codes. It returns null
     * before onCreate has run.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Marks an install start by sending type 7 with -1000 in place of a return code. The finished
     * callback sends the same type with the real code, so only the code inside the ArgsParcel
     * differs between the two.
     */
    @Override
    public void onInstallStart(String packageName) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", "onApkInstallStart " + packageName);
        String data = packageName + "|start";
        ArgsParcel argsParcel = new ArgsParcel(-1000, packageName);
        RomMessage installMessage = new RomMessage(7);
        installMessage.parcel.writeInt(romId);
        installMessage.parcel.writeParcelable(argsParcel, 0);
        // Serial 0 is passed here, as in the other event-driven sends in this class.
        engine.sendRequest(0, installMessage);
    }

    @Override
    public void onInstallFinished(int returnCode, String packageName) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", "onApkInstallResult " + packageName + " returnCode " + returnCode);
        String data = packageName + "|" + returnCode;
        ArgsParcel argsParcel = new ArgsParcel(returnCode, packageName);
        RomMessage installMessage = new RomMessage(7);
        installMessage.parcel.writeInt(romId);
        installMessage.parcel.writeParcelable(argsParcel, 0);
        engine.sendRequest(0, installMessage);
    }

    /**
     * Uninstall mirrors install, using type 14 and -1001 as its start code.
     */
    @Override
    public void onUninstallStart(String packageName) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", "onApkUnInstallStart " + packageName);
        ArgsParcel argsParcel = new ArgsParcel(-1001, packageName);
        RomMessage installMessage = new RomMessage(14);
        installMessage.parcel.writeInt(romId);
        installMessage.parcel.writeParcelable(argsParcel, 0);
        engine.sendRequest(0, installMessage);
    }

    @Override
    public void onUninstallFinished(int returnCode, String packageName) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", "onApkUnInstallResult " + packageName + " returnCode " + returnCode);
        // The installer's return code travels in the ArgsParcel together with the package name.
        ArgsParcel argsParcel = new ArgsParcel(returnCode, packageName);
        RomMessage installMessage = new RomMessage(14);
        installMessage.parcel.writeInt(romId);
        installMessage.parcel.writeParcelable(argsParcel, 0);
        engine.sendRequest(0, installMessage);
    }

    /**
     * Keeps at most one retry pending. Earlier MESSAGE_PING_RETRY messages are removed before a
     * new one is posted 5 seconds out, carrying the serial to check.
     */
    private void schedulePing(int serial) {
        handler.removeMessages(MESSAGE_PING_RETRY);
        Message msg = Message.obtain();
        msg.what = MESSAGE_PING_RETRY;
        msg.arg1 = serial;
        handler.sendMessageDelayed(msg, 5 * 1000);
    }
    /**
     * Removing the pending retry stops the ping cycle.
     */
    private void cancelPing() {
        handler.removeMessages(MESSAGE_PING_RETRY);
    }
    /**
     * Lock held for the current ping cycle; null when none is held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Starts a ping cycle. Any previous lock and retry are cleared first. A partial wake lock is
     * then taken with a 5 second timeout, so it lapses on its own, and the first retry is
     * scheduled for serial 0.
     */
    public void acquireWakeLock() {
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ExRomService.class.getSimpleName());
        wakeLock.acquire(5 * 1000);
        schedulePing(0);
    }

    /**
     * Also cancels the pending retry. release is called only while the lock is held, because a
     * timed lock may already have expired.
     */
    private void releaseWakeLock() {
        cancelPing();
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    /**
     * What codes for handler messages, all handled by messageCallback. The RomMessage type numbers
     * sent to the engine are separate values.
     */
    static final int MESSAGE_PARCEL_RECVIVE = 5001;
    static final int MESSAGE_TYPED_LIST_RESULT = 5002;
    static final int MESSAGE_CONDITION_LIST_RESULT = 5003;
    static final int MESSAGE_PROPERTY_CHANGE = 5004;
    static final int MESSAGE_GET_PACKAGE_LIST = 5005;
    static final int MESSAGE_PONG = 5006;
    static final int MESSAGE_PING = 5007;
    static final int MESSAGE_PING_RETRY = 5008;
    static final int MESSAGE_GET_APP_CONFIG_ITEM = 5009;
    static final int MESSAGE_PACKAGE_CHANGE = 5010;
    static final int MESSAGE_CLIP_CONTENT_RECVED = 5011;
    static final int MESSAGE_NOTIFY_VOLUME_CHANGE = 5012;
    static final int MESSAGE_CHECK_NOTIFICATION_ENABLE = 5013;
    static final int MESSAGE_CMD_PACKAGE_CHANGE = 5014;
    static final int MESSAGE_HOME_FOCUS_CHANGE = 5015;
    static final int MESSAGE_LAUNCH_RESULT = 5016;
    static final int MESSAGE_LAUNCH_FILE = 5017;
    static final int MESSAGE_LAUNCH_ROMSETTING = 5018;
    static final int MESSAGE_ROM_ROTATE = 5019;
    static final int MESSAGE_LAUNCH_VMOSTOOL = 5020;
    static final int MESSAGE_LAUNCH_TUTORIAL = 5021;

    private ExecutorService executor;

    /**
     * Runs on handlerThread for every message posted to handler, so each send made here reaches
     * the engine in posting order. It returns true for every code; unknown codes fall through the
     * switch and are ignored.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Lowers the handler thread to background priority. Repeating this on every message
            // has no further effect.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (Flags.enabled) LogUtils.logDebug("exvmosR", message.what + " process in " + Thread.currentThread().getName());
            switch (message.what) {
                case MESSAGE_CLIP_CONTENT_RECVED:
                    // Clipboard sync is on by default (1) and turns off when the property is 0 or
                    // below. Text received while it is off is dropped.
                    boolean copyEnable = getSystemPropertyInt("persist.clip.enable", 1) > 0;
                    if (copyEnable) {
                        ParsedTransfer transfer = (ParsedTransfer) message.obj;
                        String clipText = (String) transfer.data;
                        if (Flags.enabled) LogUtils.logDebug("exvmosR", " clip content " + clipText + ">>>>>>>");
                        clipboardMonitor.setClipText(clipText);
                    } else {
                        if (Flags.enabled) LogUtils.logDebug("exvmosR", " clip disable ");
                    }
                    break;
                case MESSAGE_PACKAGE_CHANGE:
                    // arg1 is the command set by RomEventReceiver: 1 for install, 2 for removal, 3
                    // or 4 for mapped trace events, and otherwise the raw trace event.
                    int type = message.arg1;
                    String text = (String) message.obj;
                    text = formatCommandText(text, type);
                    sendStringCommand(type, text);
                    break;
                case MESSAGE_CMD_PACKAGE_CHANGE:
                    String commandText = (String) message.obj;
                    // Screen-capture changes go out as common command subtype 2.
                    sendCommonCommand(2, commandText);
                    break;
                case MESSAGE_PARCEL_RECVIVE:
                    ParsedTransfer parsedTransfor = (ParsedTransfer) message.obj;
                    // The reply reuses the transfer's serial and error. The field order written in
                    // each case below differs and must match what the peer reads; here it is the
                    // string, then romId.
                    RomMessage msg = new RomMessage(parsedTransfor.serial, parsedTransfor.error);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", parsedTransfor.romId + " to send install to engine " + parsedTransfor.data);
                    msg.parcel.writeString((String) parsedTransfor.data);
                    msg.parcel.writeInt(parsedTransfor.romId);
                    engine.sendRequest(0, msg);
                    break;
                case MESSAGE_TYPED_LIST_RESULT:
                    ParsedTransfer pts = (ParsedTransfer) message.obj;
                    RomMessage replyMsg = new RomMessage(pts.serial, pts.error);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", message.arg1 + " type parsedTransfor.data " + pts.data);
                    replyMsg.parcel.writeInt(pts.romId);
                    // arg1 is written between romId and the list, whereas MESSAGE_GET_PACKAGE_LIST
                    // writes only romId and then the list.
                    replyMsg.parcel.writeInt(message.arg1);
                    replyMsg.parcel.writeList((List) pts.data);
                    engine.sendRequest(0, replyMsg);
                    break;
                case MESSAGE_GET_PACKAGE_LIST:
                    ParsedTransfer packageList = (ParsedTransfer) message.obj;
                    RomMessage listMsg = new RomMessage(packageList.serial, packageList.error);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", packageList.romId + ">>" + message.arg1 + " read pkg list  " + packageList.data);
                    listMsg.parcel.writeInt(packageList.romId);
                    listMsg.parcel.writeList((List) packageList.data);
                    engine.sendRequest(0, listMsg);
                    break;
                case MESSAGE_LAUNCH_RESULT:
                    ParsedTransfer transfer = (ParsedTransfer) message.obj;
                    String packgeName = (String) transfer.data;
                    RomMessage resultMessage = new RomMessage(transfer.serial, transfer.error);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", "send launch result to engine " + transfer);
                    // Four fields in order: romId, package name, installState and mediaType.
                    resultMessage.parcel.writeInt(transfer.romId);
                    resultMessage.parcel.writeString(packgeName);
                    resultMessage.parcel.writeInt(transfer.installState);
                    resultMessage.parcel.writeInt(transfer.mediaType);
                    engine.sendRequest(0, resultMessage);
                    break;
                case MESSAGE_CONDITION_LIST_RESULT:
                    ParsedTransfer times = (ParsedTransfer) message.obj;
                    String condition = times.likeCondition;
                    RomMessage replyMsg1 = new RomMessage(times.serial, times.error);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", times.romId + "..." + message.arg1 + " parsedTransfor.data " + times.data + " condition " + condition);
                    replyMsg1.parcel.writeInt(times.romId);
                    replyMsg1.parcel.writeList((List) times.data);
                    // The like-condition string goes after the list.
                    replyMsg1.parcel.writeString(condition);
                    engine.sendRequest(0, replyMsg1);
                    break;
                case MESSAGE_GET_APP_CONFIG_ITEM:
                    ParsedTransfer configItem = (ParsedTransfer) message.obj;
                    RomMessage configMsg = new RomMessage(configItem.serial, configItem.error);
                    // String first, then romId, the same order as MESSAGE_PARCEL_RECVIVE and
                    // MESSAGE_PROPERTY_CHANGE.
                    configMsg.parcel.writeString((String) configItem.data);
                    configMsg.parcel.writeInt(configItem.romId);
                    engine.sendRequest(0, configMsg);
                    break;
                case MESSAGE_PONG:
                    ParsedTransfer pt = (ParsedTransfer) message.obj;
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", "---pong -" + pt);
                    // A pong reports its serial to the engine; the retry handler later asks the
                    // engine how many pongs are missing.
                    engine.onHeartBeat(pt.serial);
                    break;
                case MESSAGE_PING_RETRY:
                    // Trace: acquireWakeLock schedules a retry for serial 0. If countMissedPong
                    // returns 0 or 1, a new ping goes out and a retry for its serial is posted 5
                    // seconds later. Once it returns 2 or more, the lock and retry are released
                    // and the session is closed.
                    int re = engine.countMissedPong(message.arg1);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", re + "---retry ping -" + message.arg1);
                    if (re >= 2) {
                        if (Flags.enabled) LogUtils.logError("exvmosR", "connect error,reconnect!--------------------------");
                        releaseWakeLock();
                        engine.closeSession();
                    } else {
                        int newPingS = requestPing(0);
                        if (Flags.enabled) LogUtils.logDebug("exvmosR", "---retry ping -" + message.arg1 + ">>>>>>>" + newPingS);
                        schedulePing(newPingS);
                    }
                    break;
                case MESSAGE_PING:
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", "---start timer -");
                    // A ping request restarts the whole cycle, replacing any lock and retry
                    // already pending.
                    acquireWakeLock();
                    break;
                case MESSAGE_PROPERTY_CHANGE:
                    ParsedTransfer transfer1 = (ParsedTransfer) message.obj;
                    RomMessage msg1 = new RomMessage(transfer1.serial, transfer1.error);
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", "to send prop to engine " + transfer1.data);
                    msg1.parcel.writeString((String) transfer1.data);
                    msg1.parcel.writeInt(transfer1.romId);
                    engine.sendRequest(0, msg1);
                    // After forwarding, a change to persist.noti.enable queues a fresh
                    // notification check, which runs after this message finishes.
                    if (transfer1.data != null && ((String) transfer1.data).startsWith("persist.noti.enable")) {
                        if (Flags.enabled) LogUtils.logDebug("exvmosR", "to e/d notification service  " + transfer1.data);
                        handler.sendEmptyMessage(MESSAGE_CHECK_NOTIFICATION_ENABLE);
                        break;
                    }
                    break;
                case MESSAGE_HOME_FOCUS_CHANGE:
                    Integer homeFocus = (Integer) message.obj;
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", " capture current  focused window is home " + homeFocus);
                    // Home focus goes out as common command subtype 3.
                    sendCommonCommand(3, homeFocus.toString());
                    break;
                case MESSAGE_NOTIFY_VOLUME_CHANGE:
                    Boolean isMute = (Boolean) message.obj;
                    // Mute state travels as the text "true" or "false", with code 0, in message
                    // type 19.
                    String muteText = isMute ? "true" : "false";
                    ArgsParcel parcel = new ArgsParcel(0, muteText);
                    RomMessage romMessage = new RomMessage(19);
                    romMessage.parcel.writeInt(romId);
                    romMessage.parcel.writeParcelable(parcel, 0);
                    engine.sendRequest(0, romMessage);
                    break;
                case MESSAGE_CHECK_NOTIFICATION_ENABLE:
                    // The default of 0 keeps the notification listener off unless the property is
                    // positive.
                    int notifyEnable = getSystemPropertyInt("persist.noti.enable", 0);
                    boolean enable = notifyEnable > 0;
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", notifyEnable + " check notification enable " + enable);
                    if (enable) {
                        initNotificationListener();
                    } else {
                        RomNotificationListenerService.disableService(getApplicationContext());
                    }
                    break;
                case MESSAGE_LAUNCH_FILE:
                    // Launch requests map to message types 11, 12, 26 and 27, all built by
                    // sendLaunchCode.
                    sendLaunchCode(11);
                    break;
                case MESSAGE_LAUNCH_ROMSETTING:
                    sendLaunchCode(12);
                    break;
                case MESSAGE_LAUNCH_VMOSTOOL:
                    sendLaunchCode(26);
                    break;
                case MESSAGE_LAUNCH_TUTORIAL:
                    sendLaunchCode(27);
                    break;
                case MESSAGE_ROM_ROTATE:
                    Integer degrees = (Integer) message.obj;
                    if (Flags.enabled) LogUtils.logDebug("exvmosR", " rom rotate  " + degrees);
                    // Rotation goes out as common command subtype 4, with the degrees as text.
                    sendCommonCommand(4, degrees.toString());
                    break;
            }
            return true;
        }
    };

    /**
     * Loop for processorThread. It blocks on eventQueue and passes each item to onDataReceived on
     * this thread, not on the handler thread. An interrupt, such as the one onDestroy sends, ends
     * the loop.
     */
    class DataProcessor implements Runnable {
        @Override
        public void run() {
            Object data;
            while (true) {
                try {
                    data = eventQueue.take();
                    if (data != null) {
                        if (Flags.enabled) LogUtils.logDebug("exvmosR", "client DataProcessor reuslt " + data);
                        onDataReceived(data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Called on processorThread once per queued item, in queue order. With a single consumer, a
     * slow implementation delays every later item.
     */
    public abstract void onDataReceived(Object data);

    /**
     * One receiver class serves three registrations. Each instance only receives the actions of
     * its own filter, but it dispatches on the action string. The resulting work is posted to
     * handler as messages.
     */
    private class RomEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PackageManager pm = context.getPackageManager();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                Uri uriInstall = intent.getData();
                // Intents with no data URI, or with no package part, are ignored.
                if (null == uriInstall) {
                    return;
                }
                // For package: URIs the scheme-specific part is the package name; for example,
                // package:com.a gives com.a.
                String packageName = uriInstall.getSchemeSpecificPart();
                if (null == packageName) {
                    return;
                }
                if (Flags.enabled) LogUtils.logDebug("exvmosR", uriInstall + " InstallBroadcastReceiver install packageName:" + packageName);
                Message msg = handler.obtainMessage(MESSAGE_PACKAGE_CHANGE);
                msg.arg1 = 1;
                msg.obj = packageName;
                msg.sendToTarget();
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Uri uriUninstall = intent.getData();
                if (null == uriUninstall) {
                    return;
                }
                String packageName = uriUninstall.getSchemeSpecificPart();
                if (null == packageName) {
                    return;
                }
                if (Flags.enabled) LogUtils.logDebug("exvmosR", uriUninstall + " InstallBroadcastReceiver uninstall packageName:" + packageName);
                Message msg = handler.obtainMessage(MESSAGE_PACKAGE_CHANGE);
                msg.arg1 = 2;
                msg.obj = packageName;
                msg.sendToTarget();
            } else if (action.equals("com.galtator.pro.ACTION_TRACE_ROM")) {
                String packageName = intent.getStringExtra("regExp");
                int flag = intent.getIntExtra("event", 0);
                if (Flags.enabled) LogUtils.logDebug("exvmosR", " receive trace event " + flag + ",regExp:" + packageName);
                Message msg = handler.obtainMessage(MESSAGE_PACKAGE_CHANGE);
                // Trace events 1 and 2 become commands 3 and 4, which take the label-appending
                // path in formatCommandText. Any other value, including the default 0, passes
                // through unchanged, and its text is sent as is.
                switch (flag) {
                    case 1:
                        flag = 3;
                        break;
                    case 2:
                        flag = 4;
                        break;
                }
                msg.arg1 = flag;
                msg.obj = packageName;
                msg.sendToTarget();
            } else if ("com.galtator.exscocket.ACTION_LAUNCH_HOTSEAT".equals(action)) {
                int key = intent.getIntExtra("key_hotseat_event", 0);
                if (Flags.enabled) LogUtils.logDebug("exvmosR",key + "> key_hotseat_event >" + intent);
                // Only keys 100 and 200 trigger a launch; other values are only logged.
                if (key == 100) {
                    Message message = handler.obtainMessage(MESSAGE_LAUNCH_FILE);
                    message.obj = "launch file";
                    message.sendToTarget();
                } else if (key == 200) {
                    Message message = handler.obtainMessage(MESSAGE_LAUNCH_ROMSETTING);
                    message.obj = "launch setting";
                    message.sendToTarget();
                }
                // While debug is off, each hotseat broadcast also looks for the dated flag file,
                // as enableDebugIfDateFile does for tutorial clicks.
                if (!Flags.enabled) {
                    try {
                        String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
                        File fileFlag = new File("sdcard/hnxsvm" + time);
                        if (fileFlag != null && fileFlag.exists()) {
                            Log.d("hnxsvm", "romex debug enable");
                            Flags.enabled = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package data scheme is needed for the added and removed intents to match, because
        // they carry package: URIs.
        filter.addDataScheme("package");
        packageReceiver = new RomEventReceiver();
        registerReceiver(packageReceiver, filter);
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            // The null check lets teardown skip a receiver that was never registered.
            unregisterReceiver(packageReceiver);
        }
    }

    void registerTraceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The event extras of this action are read in RomEventReceiver.
        intentFilter.addAction("com.galtator.pro.ACTION_TRACE_ROM");
        traceReceiver = new RomEventReceiver();
        registerReceiver(traceReceiver, intentFilter);
    }

    private void unregisterTraceReceiver() {
        if (traceReceiver != null) {
            unregisterReceiver(traceReceiver);
        }
    }

    void registerHotseatReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galtator.exscocket.ACTION_LAUNCH_HOTSEAT");
        hotseatReceiver = new RomEventReceiver();
        registerReceiver(hotseatReceiver, intentFilter);
    }

    private void unregisterHotseatReceiver() {
        if (hotseatReceiver != null) {
            unregisterReceiver(hotseatReceiver);
        }
    }

    /**
     * Sends message type 15 carrying romId, then an ArgsParcel that pairs the command number with
     * the formatted text.
     */
    private void sendStringCommand(int cmd, String source) {
        ArgsParcel parcel = new ArgsParcel(cmd, source);
        RomMessage romMessage = new RomMessage(15);
        romMessage.parcel.writeInt(romId);
        romMessage.parcel.writeParcelable(parcel, 0);
        engine.sendRequest(0, romMessage);
    }

    /**
     * Returns the label from the PackageManager, or the package name when the label is null. It
     * returns null when the lookup throws, for example for a package that is not installed.
     */
    public String getAppLabel(String paramString) {
        try {
            PackageManager localPackageManager = getPackageManager();
            CharSequence localCharSequence = localPackageManager.getApplicationInfo(paramString, 0).loadLabel(localPackageManager);
            if (localCharSequence != null) {
                return localCharSequence.toString();
            }
            return paramString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the label of the last segment starting with pkg= in a |-separated string. With null
     * data, or no pkg= segment, the lookup receives null.
     */
    private String resolveLabelFromCommand(String data) {
        String pkg = null;
        if (data != null) {
            // split takes a regex, so the pipe is escaped to match a literal |.
            String[] strings = data.split("\\|");
            for (String str : strings) {
                if (str.startsWith("pkg=")) {
                    pkg = str.replace("pkg=", "");
                }
                if (str.startsWith("p=")) {
                    str.replace("p=", "");
                }
                if (str.startsWith("r=")) {
                    str.replace("r=", "");
                }
            }
        }
        return getAppLabel(pkg);
    }

    /**
     * Message type 20 carries romId and an ArgsParcel of subtype and text. The subtypes used here
     * are 2 for screen capture, 3 for home focus and 4 for rotation.
     */
    private void sendCommonCommand(int type, String text) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", type + " type sendCommonCmdToEngine text " + text);
        ArgsParcel parcel = new ArgsParcel(type, text);
        RomMessage romMessage = new RomMessage(20);
        romMessage.parcel.writeInt(romId);
        romMessage.parcel.writeParcelable(parcel, 0);
        engine.sendRequest(0, romMessage);
    }

    private void sendClipCopy(String clipText) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", "sendClipCopyCut text " + clipText);
        // Type 18 carries code -1 and the copied text.
        ArgsParcel parcelContent = new ArgsParcel(-1, clipText);
        RomMessage copyCutMessage = new RomMessage(18);
        copyCutMessage.parcel.writeInt(romId);
        copyCutMessage.parcel.writeParcelable(parcelContent, 0);
        engine.sendRequest(0, copyCutMessage);
    }

    @Override
    public void onTextCopied(String text) {
        // Reads the same clip property as MESSAGE_CLIP_CONTENT_RECVED, so one setting gates both
        // directions of clipboard sync.
        boolean copyEnable = getSystemPropertyInt("persist.clip.enable", 1) > 0;
        if (copyEnable) {
            sendClipCopy(text);
        } else {
            if (Flags.enabled) LogUtils.logDebug("exvmosR", "clip is disable ");
        }
    }

    @Override
    public void onVolumeChanged(boolean isMuted) {
        if (Flags.enabled) LogUtils.logDebug("exvmosR", "onMuteChange service " + isMuted);
        // The mute monitor starts in onCreate before handler is created. A change reported in
        // between is dropped by this check instead of posted.
        if (handler != null) {
            Message message = handler.obtainMessage(MESSAGE_NOTIFY_VOLUME_CHANGE);
            message.obj = isMuted;
            message.sendToTarget();
        }
    }

    private void initNotificationListener() {
        // Grants listener access for this package's RomNotificationListenerService component only
        // when it is not already enabled. The service is then restarted in both cases.
        boolean enabledRom = RomNotificationListenerService.isListenerEnabled(getApplicationContext());
        if (!enabledRom) {
            RomNotificationListenerService.grantListenerAccess(getApplicationContext(),
                    getPackageName(), RomNotificationListenerService.class.getName());
        }
        RomNotificationListenerService.restartService(getApplicationContext());
        if (Flags.enabled) LogUtils.logDebug("exvmosR", " initNotificationListener onCreate ");
    }

    @Override
    public void onSettingChanged(String key, Object event) {
        // Only screen_capture is forwarded. back_key_event and any other key are ignored, as are
        // all calls made before handler exists.
        if (handler != null) {
            if ("screen_capture".equals(key)) {
                Message message1 = handler.obtainMessage(MESSAGE_CMD_PACKAGE_CHANGE);
                message1.obj = event;
                message1.sendToTarget();
            } else if ("back_key_event".equals(key)) {
            }
        }
    }

    /**
     * Every launch type carries code 0 and the text "file". Unlike the other senders here, romId
     * is passed as the engine's first argument instead of 0.
     */
    private void sendLaunchCode(int type) {
        String data = "file";
        ArgsParcel argsParcel = new ArgsParcel(0, data);
        RomMessage launchFile = new RomMessage(type);
        launchFile.parcel.writeInt(romId);
        launchFile.parcel.writeParcelable(argsParcel, 0);
        engine.sendRequest(romId, launchFile);
    }

    @Override
    public void onRotate(int degrees) {
        // Posts the degrees to the handler, so the send happens on the handler thread.
        Message message1 = handler.obtainMessage(MESSAGE_ROM_ROTATE);
        message1.obj = degrees;
        message1.sendToTarget();
    }

    /**
     * Maps four widget-click actions to launch messages. FILE_TRANS_CLICK and VMSETTING_CLICK post
     * the same codes as hotseat keys 100 and 200. Only TUTORIAL_CLICK also checks for the debug
     * flag file.
     */
    private void handleLauncherIntent(Intent intent) {
        if (intent != null) {
            if (Flags.enabled) LogUtils.logDebug("exvmosR", "> handleLauncherIntent >" + intent);
            if ("com.galtator.exsocket.rom.TOOL_WIDGET_CLICK".equals(intent.getAction())) {
                Message message = handler.obtainMessage(MESSAGE_LAUNCH_VMOSTOOL);
                message.obj = "launch file";
                message.sendToTarget();
            } else if ("com.galtator.exsocket.rom.FILE_TRANS_CLICK".equals(intent.getAction())) {
                Message message = handler.obtainMessage(MESSAGE_LAUNCH_FILE);
                message.obj = "launch file";
                message.sendToTarget();
            } else if ("com.galtator.exsocket.rom.VMSETTING_CLICK".equals(intent.getAction())) {
                Message message = handler.obtainMessage(MESSAGE_LAUNCH_ROMSETTING);
                message.obj = "launch setting";
                message.sendToTarget();
            } else if ("com.galtator.exsocket.rom.TUTORIAL_CLICK".equals(intent.getAction())) {
                Message message = handler.obtainMessage(MESSAGE_LAUNCH_TUTORIAL);
                message.obj = "launch tutorial";
                message.sendToTarget();
                enableDebugIfDateFile();
            }
        }
    }

    // Turns on debug logging when a flag file named with today's date exists.
    private void enableDebugIfDateFile() {
        // The file is looked for only while debug is off. An exception is printed and leaves the
        // flag unchanged.
        if (!Flags.enabled) {
            try {
                String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
                File fileFlag = new File("sdcard/hnxsvm" + time);
                if (fileFlag != null && fileFlag.exists()) {
                    Log.d("hnxsvm", "romex debug enable");
                    Flags.enabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
