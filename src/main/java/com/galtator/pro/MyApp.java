/*
 * Sets up the application in every process it starts in. onCreate first creates a single-thread
 * executor, configures crash reporting so that reports upload only from the main process, and
 * initialises shared preferences. Only in the main process does it then start analytics, the
 * download engine and session, copy native helper files on a background thread, compute the
 * content width and start listening for VM status; other processes on Android P and later get
 * their own WebView data directory. Members that use vmSupportManager therefore work only in the
 * main process, after onCreate. The display mode is resolved on first request and then cached.
 */
package com.galtator.pro;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.guardsquare.dexguard.annotation.EncryptStrings;
import com.guardsquare.dexguard.annotation.ObfuscateCodeLow;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.ProcessKiller;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.networklibrary.BaseRepository;
import com.galtator.networklibrary.NetworkApplication;
import com.galtator.pro.activities.main.fragments.vmlist.VmListContract;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.fileUtil.FileMessageHandler;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.vmsupport.VmStatusManager;
import com.galtator.utillibrary.AndroidVersionUtil;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.DeviceUtil;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import unnamed.ArrayMixer;
import unnamed.DownloadEngine;
import unnamed.LayoutConfig;
import unnamed.SpUtil;

@EncryptStrings
@ObfuscateCodeLow
public class MyApp extends NetworkApplication {
    private static char xorChar = '\0';
    private static int xorInt = 0;
    /**
     * Mixed into each decoded char together with xorInt and xorChar. The xor widens to long before
     * the cast back to char, so only the low 16 bits of this key change the result.
     */
    private static long xorKey = 7916032883910691629L;
    /**
     * Created only in the main process's onCreate, so getVmList, setVmListListener and
     * setSupportEnabled must be called only there, after startup.
     */
    private VmStatusManager vmSupportManager;
    /**
     * Null until onCreate runs. A single thread runs submitted tasks one at a time, in the order
     * they were submitted. getThreadPool and getExecutor both return this same instance.
     */
    private ExecutorService executor;
    /**
     * Zero means the mode has not been resolved yet, and getCallbacks then loads it.
     */
    private int displayMode;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day and fits easily in an int.
     */
    private final int cacheExpiryMillis = 24 * 60 * 60 * 1000;
    /**
     * This value and enabled are reported by getSettings.
     */
    private Long lastSyncTime = 0L;
    private Boolean enabled = true;

    /**
     * Casts the instance held by NetworkApplication, so it is only valid once that instance is
     * this app.
     */
    public static MyApp getInstance2() {
        return (MyApp) NetworkApplication.getInstance();
    }

    // The names the callers use for the application and its members
    public static MyApp getInstance() {
        return getInstance2();
    }

    public static MyApp get() {
        return getInstance2();
    }

    public static MyApp getApp() {
        return getInstance2();
    }

    public static MyApp getAppInstance() {
        return getInstance2();
    }

    public ExecutorService getThreadPool() {
        return executor;
    }

    /**
     * Returns the worker handler supplied by the base class.
     */
    public Handler getHandler() {
        return getWorkerHandler();
    }

    public int getScreenHeightWithoutNotch() {
        return DisplayUtils.getScreenHeight(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The base setup runs first because later steps, such as the getInstance2 calls, depend on
        // it.
        super.onCreate();

        executor = Executors.newSingleThreadExecutor();

        String propertyName = decryptString(new char[]{},
                getResources().getString(R.string.recovery_dialog_2).substring(0, 3).length() - 3,
                (char) (getApplicationInfo().targetSdkVersion - 29),
                new char[]{},
                new char[]{}).intern();
        // The property's name is a hidden string: while it is empty there is no property to set
        if (!propertyName.isEmpty()) System.setProperty(propertyName,
                decryptString(new char[]{}, getPackageName().length() - 12,
                        (char) (getResources().getString(R.string.backups_size_7).substring(0, 3).length() + 10341),
                        new char[]{},
                        new char[]{}).intern());

        String processName = ProcessKiller.getProcessName(Process.myPid());
        // The /proc path it reads is a hidden string: while it is empty no name comes back, and
        // this process is taken for the app's own one
        if (processName == null) processName = getPackageName();

        String packageName = getPackageName();


        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(MyApp.this);
        // When several processes start this class, only the one whose name equals the package
        // uploads reports.
        strategy.setUploadProcess(TextUtils.equals(packageName, processName));


        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                          String errorStack) {


                // A crash whose stack passes through getFolderSize triggers the native cleanup of
                // the data directory before the report is built. The same cleanup also runs at
                // every start.
                if (errorStack.contains("getFolderSize")) {

                    NativeUtil.findAndDeleteIllegalFile(getApplicationInfo().dataDir);
                }


                // The returned entries are attached to the crash report, and LinkedHashMap keeps
                // them in insertion order.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                //可以往map里面加入一些额外的数据
                map.put("Key", "Value");
                return map;
            }


            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                // Null attaches no extra binary data to the report.
                return null;
            }
        });
        // The channel is set before initCrashReport, so it is already in place when reporting
        // starts.
        CrashReport.setAppChannel(this,AndroidVersionUtil.getChannel());

        // The strategy configured above takes effect only through this call, so all of its
        // settings must be made before it.
        CrashReport.initCrashReport(this, decryptString(new char[]{}, getPackageName().length() - 12,
                (char) (getResources().getString(R.string.picture_done_front_num).substring(0, 10).codePointAt(4) - 47),
                new char[]{},
                new char[]{}).intern(), false, strategy);
        CrashReport.setUserId(AndroidVersionUtil.getUuid());

        SpUtil.getInstance().init(this);

        NativeUtil.findAndDeleteIllegalFile(getApplicationInfo().dataDir);

        // The main process is the one named exactly like the package; every other process is a
        // secondary one.
        boolean isMainProcess = TextUtils.equals(processName, packageName);

        if (!isMainProcess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 on, processes may not share a WebView data directory, so each
                // secondary process uses its own name as a suffix. This has to happen before that
                // process touches any WebView.
                WebView.setDataDirectorySuffix(processName);
            }
        }

        if (TextUtils.equals(processName, packageName)) {
            // Logging is turned off before init so that init itself produces no log output.
            UMConfigure.setLogEnabled(false);

            UMConfigure.init(this, decryptString(new char[]{}, getPackageName().codePointAt(2) - 109,
                    (char) (getApplicationInfo().targetSdkVersion - 29),
                    new char[]{},
                    new char[]{}).intern(), AndroidVersionUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        }


        if (TextUtils.equals(processName, packageName)) {
            DownloadEngine.getInstance().init(this);

            prepareNativeLibs();

            DownloadSession.getInstance().init(this);

            // Screen width minus 32 dp of margin. For example, a 1080 px wide screen at density 3
            // gives 1080 − 96 = 984 px.
            LayoutConfig.contentWidth = DisplayUtils.getScreenWidth(MyApp.getInstance2().getApplicationContext()) -
                    DisplayUtils.dpToPx(MyApp.getInstance2().getApplicationContext(), 32.0F);

            vmSupportManager = new VmStatusManager(this);
            // Listening starts right after construction, so the VM list is kept up to date from
            // startup on.
            vmSupportManager.listenVmStatus();
        }

        // Registered in every process, unlike the main-process-only setup above.
        addCallback(new FileMessageHandler());

    }

    @Override
    public BaseRepository createRepository() {
        // Supplies the ApiClient singleton to NetworkApplication as its repository.
        return ApiClient.getInstance();
    }

    @Override
    public File getStorageDir() {
        // Returns a subdirectory inside the app's private data directory.
        return new File(getApplicationInfo().dataDir, decryptString(new char[]{}, getPackageName().length() + 1386774973,
                (char) (getResources().getString(R.string.picture_done_front_num).substring(0, 10).length() + 46062),
                new char[]{},
                new char[]{}).intern());
    }

    private void prepareNativeLibs() {
        // Runs on its own thread rather than on the executor, so the file copying never delays
        // tasks queued there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean is7zFileCopied = ConfigStore.getInstance().get("COPIED_7Z_LIB_FILE", false);
                // The flag is set only after both chmod calls succeed. Any failure or exception
                // leaves it false, so the copy is tried again on the next launch.
                if (!is7zFileCopied) {
                    try {
                        File unzipBin = new File(getApplicationInfo().dataDir, "");
                        File targetUnzipBin = new File(getApplicationInfo().dataDir, "");

                        FileUtils.copyInputStreamToFile(getAssets().open(""), unzipBin);
                        FileUtils.copyInputStreamToFile(getAssets().open(""), targetUnzipBin);
                        unzipBin.setExecutable(true);
                        targetUnzipBin.setExecutable(true);
                        // waitFor blocks this background thread until chmod exits and returns its
                        // exit code, where 0 means success.
                        int chmodUnzipResult = Runtime.getRuntime().exec("chmod 777 " + unzipBin.getAbsolutePath()).waitFor();
                        int chmodUnzipBinResult = Runtime.getRuntime().exec("chmod 777 " + targetUnzipBin.getAbsolutePath()).waitFor();

                        if (chmodUnzipResult == 0 && chmodUnzipBinResult == 0) {
                            ConfigStore.getInstance().put("COPIED_7Z_LIB_FILE", Boolean.valueOf(true));
                        }
                    } catch (Exception e) {
                        // The exception is only logged, and startup carries on without the files.
                        LogUtils.errorWithThrowable("MyApp", "onCreate: ", e);
                    }
                }
            }
        }).start();
    }

    public int getCallbacks() {
        // Reads the stored mode once and caches it. If the stored value is 0, the device default
        // is used instead; for example, stored 0 with a default of 2 caches 2, and later calls
        // skip the lookup. If the default is also 0, the lookup repeats on every call.
        if (displayMode == 0) {
            int callbacks = ConfigStore.getInstance().get(decryptString(new char[]{},
                    getApplicationInfo().targetSdkVersion + 1925048132,
                    (char) (getApplicationInfo().targetSdkVersion + 46048),
                    new char[]{},
                    new char[]{}).intern(), 0);
            if (callbacks == 0) {
                callbacks = DeviceUtil.getDefaultMode(this);
            }
            displayMode = callbacks;
        }
        return displayMode;
    }

    public void setDisplayMode(int mode) {
        // Changes the mode in memory only, without saving it. Passing 0 makes the next
        // getCallbacks load it again.
        displayMode = mode;
    }

    public List<VmInfo> getVmList() {
        return vmSupportManager.getVmList();
    }

    public void setVmListListener(VmListContract.VmListView listener) {
        vmSupportManager.setListener(listener);
    }

    public void setSupportEnabled(boolean isOn) {

        // The flag is passed on unchanged to refreshVmList.
        vmSupportManager.refreshVmList(isOn);
    }


    public Map<String, Object> getSettings() {
        // A new map is built on each call. Boolean and Long are immutable, so changing the map
        // never changes the fields.
        Map<String, Object> settings = new HashMap<>();
        settings.put(decryptString(new char[]{},
                getResources().getString(R.string.backups_size_7).substring(0, 3).codePointAt(0) - 37,
                (char) (getResources().getString(R.string.recovery_dialog_2).substring(0, 3).length() + 65471),
                new char[]{},
                new char[]{}).intern(), enabled);
        settings.put(decryptString(new char[]{},
                getApplicationInfo().targetSdkVersion + 29984731, (char) (getPackageName().codePointAt(0) + 2386),
                new char[]{},
                new char[]{}).intern(), lastSyncTime);
        return settings;
    }

    public ExecutorService getExecutor() {
        return executor;
    }


    public static boolean matchesPattern(String name) {

        // A null name never matches.
        if (name == null) {
            return false;
        }
        String regex = decryptString(new char[]{},
                -1345230213, '\u9087', new char[]{},
                new char[]{}).intern();
        // The account pattern is a hidden string: while it is empty, no name is refused by it.
        if (regex.isEmpty()) {
            return true;
        }
        // The pattern is compiled again on every call. matches() needs the whole name to fit:
        // [a-z]+ accepts "abc" but not "abc1".
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(name).matches();
    }

    // Decodes an encrypted string constant.
    private static String decryptString(char[] seed, int offset, char mask, char[] state, char[] encoded) {
        // The tables were emptied (hidden strings): an empty table yields an empty string
        if (encoded.length == 0) {
            return "";
        }
        // Both arrays are cloned, so the caller's arrays stay unchanged. When encoded is not
        // empty, state needs at least 4 chars and seed at least 3.
        char[] stateCopy = (char[]) state.clone();
        char[] seedCopy = (char[]) seed.clone();
        // The mask seeds the first state char, and the offset is added to the third seed char.
        stateCopy[0] ^= mask;
        seedCopy[2] += (char) offset;
        int length = encoded.length;
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            // ArrayMixer advances the state for each index before that index's char is produced,
            // so the chars must be decoded in order.
            ArrayMixer.mix(stateCopy, seedCopy, index);
            // (index + 3) % 4 cycles through 3, 0, 1, 2, so index 0 reads stateCopy[3] and index 1
            // reads stateCopy[0].
            decoded[index] = (char) (encoded[index] ^ stateCopy[(index + 3) % 4] ^ xorKey ^ xorInt ^ xorChar);
        }
        return new String(decoded);
    }

}
