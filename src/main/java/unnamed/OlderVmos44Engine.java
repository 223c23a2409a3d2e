/*
 * Runs a guest system inside the app. openSource arranges files under a given directory to match
 * the gralloc version and platform, then runs a command on it and fixes links. onReset rebuilds
 * the instance's home and root trees through a fixed series of shell commands, writes a generated
 * start script, starts pipe, audio and listener threads, hands the script to the native layer and
 * then initializes VMTools with the stored screen size. isActive refuses unsupported, emulated or
 * rooted hosts, and all failures go through onFailure, which keeps only the first error code and
 * forwards it to the callback. Every path and command text is produced by decryptString2.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.guardsquare.dexguard.annotation.EncryptStrings;
import com.guardsquare.dexguard.annotation.ObfuscateCodeHigh;
import com.galtator.core.utils.AppDirUtils;
import com.galtator.core.utils.AppInfoUtil;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.PropertyUtils;
import com.galtator.core.utils.SensorUtil;
import com.galtator.core.utils.VMTools;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Members used below such as config, callback, context, surface, width, height, aspectRatio,
 * isInitialized and isWindowCreated are inherited, not declared in this class.
 */
@EncryptStrings
@ObfuscateCodeHigh
public class OlderVmos44Engine extends AbstractVmEngine {
    /**
     * Zero means no failure has been reported yet; onFailure stores the first event type here and
     * ignores every later one, so the callback fires at most once per engine unless an event type
     * of zero is passed.
     */
    private int loadState;
    /**
     * Both constructors start with loadState at zero so that the first failure is always
     * delivered.
     */
    public OlderVmos44Engine(Context context, int toggleState) {
        super(context, toggleState);
        this.loadState = 0;
    }
    public OlderVmos44Engine(Context context, int toggleState, boolean lockLevel) {
        super(context, toggleState, lockLevel);
        this.loadState = 0;
    }

    @Override
    public AbstractHardwareSetup createSession() {
        // A new DisplayHardwareSetup is returned on each call; nothing is cached.
        return new DisplayHardwareSetup();
    }
    /**
     * Shortcut for failures that have no exception behind them; the callback receives null as the
     * error.
     */
    private void reportError(int eventType) {
        onFailure(eventType, null);
    }

    @Override
    public void onFailure(int eventType, @Nullable Throwable error) {
        // The display state is reset on every call, including repeated failures that are not
        // forwarded, before the first-error check runs.
        DisplayListener.DisplayState displayState = DisplayListener.DisplayState.DEFAULT_TYPE;
        setState(displayState);
        // Example: isActive reports 1003, then onReset fails with 1002; loadState stays 1003 and
        // the callback sees only 1003.
        if (0 != this.loadState) {
            return;
        }
        this.loadState = eventType;
        // With no callback the code is still stored, so a callback attached later never sees this
        // failure.
        if (null != callback) {
            callback.onEvent(eventType, error);
        }
    }

    @Override
    public boolean isActive() {
        boolean isEmulator = AppInfoUtil.isEmulator();
        // The support check runs first, so an unsupported device reports 1002 even when it is also
        // an emulator or rooted; each branch reports exactly one code.
        if (!AppInfoUtil.isDeviceSupported()) {
            reportError(1002);
            return false;
        }
        if (isEmulator || AppInfoUtil.isRooted()) {
            reportError(1003);
            return false;
        }
        return true;
    }

    @Override
    public boolean openSource(String source) throws IOException {
        // 根据 gralloc 版本复制文件
        int grallocVersion = NativeUtil.check_gralloc_version();
        // Only gralloc versions 1 and 2 copy files; any other value skips straight to the bd step.
        // Several destinations are shared between branches, so whichever branch runs decides what
        // ends up at those paths. Unconditional copies throw IOException out of openSource when
        // their source is absent, while guarded ones are skipped.
        if (grallocVersion == 2) {
            // On API 29 and above all three copies are unconditional; below it only the first is,
            // and the other two depend on their sources existing.
            if (Build.VERSION.SDK_INT >= 29) {
                FileUtils.copyFile(new File(source + decryptString2('\ud472', 0, 26).intern()),
                        new File(source + decryptString2('\ube11', 26, 23).intern()));
                FileUtils.copyFile(new File(source + decryptString2('\u6dba', 49, 21).intern()),
                        new File(source + decryptString2('\u98af', 70, 19).intern()));
                FileUtils.copyFile(new File(source + decryptString2('\0', 89, 29).intern()),
                        new File(source + decryptString2('\0', 118, 26).intern()));
            } else {
                FileUtils.copyFile(new File(source + decryptString2('\ue06e', 144, 26).intern()),
                        new File(source + decryptString2('\ube11', 26, 23).intern()));
                if (new File(source + decryptString2('\ue2bb', 170, 28).intern()).exists()) {
                    FileUtils.copyFile(new File(source + decryptString2('\ue2bb', 170, 28).intern()),
                            new File(source + decryptString2('\0', 118, 26).intern()));
                }
                if (new File(source + decryptString2('\uaefb', 198, 21).intern()).exists()) {
                    FileUtils.copyFile(new File(source + decryptString2('\uaefb', 198, 21).intern()),
                            new File(source + decryptString2('\u98af', 70, 19).intern()));
                }
            }
        } else if (grallocVersion == 1) {
            // For version 1 the first copy is required and the two others run only when their
            // sources exist.
            FileUtils.copyFile(new File(source + decryptString2('\0', 219, 21).intern()),
                    new File(source + decryptString2('\u98af', 70, 19).intern()));
            if (new File(source + decryptString2('\ue2bb', 170, 28).intern()).exists()) {
                FileUtils.copyFile(new File(source + decryptString2('\ue2bb', 170, 28).intern()),
                        new File(source + decryptString2('\0', 118, 26).intern()));
            }
            if (new File(source + decryptString2('\uf124', 240, 26).intern()).exists()) {
                FileUtils.copyFile(new File(source + decryptString2('\uf124', 240, 26).intern()),
                        new File(source + decryptString2('\ube11', 26, 23).intern()));
            }
        }
        // When the store is 32-bit only and getBdVer returns 7, the two live files are first saved
        // to backup paths and only then overwritten by the replacements, so the originals survive.
        // Otherwise, if a backup exists, both originals are restored from it; reversing the copy
        // order would lose the originals.
        if (!config.getStore().getIsSupport64bit() && NativeUtil.getBdVer() == 7) {
            File bdFile = new File(source + decryptString2('\0', 266, 27).intern());
            if (bdFile.exists()) {
                FileUtils.copyFile(new File(source + decryptString2('\u03df', 293, 23).intern()),
                        new File(source + decryptString2('\0', 316, 27).intern()));
                FileUtils.copyFile(new File(source + decryptString2('\0', 343, 25).intern()),
                        new File(source + decryptString2('\0', 368, 29).intern()));
                FileUtils.copyFile(new File(source + decryptString2('\0', 266, 27).intern()),
                        new File(source + decryptString2('\u03df', 293, 23).intern()));
                FileUtils.copyFile(new File(source + decryptString2('\u635b', 397, 29).intern()),
                        new File(source + decryptString2('\0', 343, 25).intern()));
            }
        } else if (new File(source + decryptString2('\0', 316, 27).intern()).exists()) {
            FileUtils.copyFile(new File(source + decryptString2('\0', 316, 27).intern()),
                    new File(source + decryptString2('\u03df', 293, 23).intern()));
            FileUtils.copyFile(new File(source + decryptString2('\0', 368, 29).intern()),
                    new File(source + decryptString2('\0', 343, 25).intern()));
        }
        try {
            // Runtime.exec(String) splits the command on whitespace without a shell, so a source
            // path with spaces becomes several arguments. The process output is never read, an
            // interruption is only printed, and an IOException from exec propagates to the caller.
            Process process = Runtime.getRuntime().exec(decryptString2('\uf4a5', 426, 13).intern() + source);
            process.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Links are fixed before the rootfs step, and deRootfs runs only when that rootfs path
        // exists; the method returns true whenever no exception escapes.
        NativeUtil.fixLink(source + decryptString2('\uc9f0', 439, 2).intern());
        File rootfs = new File(source + decryptString2('\u5710', 441, 13).intern());
        if (rootfs.exists()) {
            NativeUtil.deRootfs(source + decryptString2('\u5710', 441, 13).intern());
        }
        return true;
    }

    @ObfuscateCodeHigh
    @Override
    public void onReset() {
        // These prefixes are joined with different paths in the commands below; separator divides
        // the fields of the start script.
        String instanceDir = decryptString2('\ub9a5', 466, 13).intern();
        String homeCommand = decryptString2('\u6888', 612, 7).intern();
        String pathCommand = decryptString2('\0', 580, 9).intern();
        String instanceCommand = decryptString2('\ub375', 803, 6).intern();
        String pairCommand = decryptString2('\0', 1184, 6).intern();
        String separator = decryptString2('\0', 1535, 1).intern();
        try {
            // Only IOException is caught by the outer try; runtime exceptions from the native or
            // utility calls leave onReset without reaching onFailure.
            String homeDir = config.store.getHomeDir();
            String rootDir = config.store.getRootDir();
            // The home directory is restored and the report written before any directories are
            // created or cleaned.
            AppDirUtils.restoreDir(homeDir);
            writeReport(homeDir, config.label, config.settings, config.store);
            try {
                // Directory creation failures are ignored here; later steps simply operate on
                // whatever exists.
                FileUtils.forceMkdir(new File(rootDir + decryptString2('\0', 454, 12).intern()));
            } catch (IOException ignored) {
            }
            try {
                FileUtils.forceMkdir(new File(rootDir + instanceDir + config.label));
            } catch (IOException ignored) {
            }

            // deleteQuietly neither throws nor complains about missing paths, so a first run with
            // no earlier instance data passes through these lines unchanged.
            FileUtils.deleteQuietly(new File(rootDir + instanceDir + config.label + decryptString2('\0', 479, 6).intern()));
            FileUtils.deleteQuietly(new File(rootDir + instanceDir + config.label + decryptString2('\0', 485, 7).intern()));
            FileUtils.deleteQuietly(new File(rootDir + instanceDir + config.label + decryptString2('\u66e1', 492, 16).intern()));
            FileUtils.deleteQuietly(new File(rootDir + instanceDir + config.label + decryptString2('\uc626', 508, 9).intern()));
            FileUtils.deleteQuietly(new File(rootDir + instanceDir + config.label + decryptString2('\u42e4', 517, 13).intern()));
            FileUtils.deleteQuietly(new File(rootDir + instanceDir + config.label + decryptString2('\u75e0', 530, 8).intern()));
            FileUtils.deleteQuietly(new File(homeDir + decryptString2('\u7813', 538, 14).intern()));
            FileUtils.deleteQuietly(new File(homeDir + decryptString2('\0', 552, 14).intern()));
            FileUtils.deleteQuietly(new File(homeDir + decryptString2('\0', 566, 14).intern()));
            int batteryLevel = SensorUtil.getBatteryLevel(context);
            try {
                // Each command is awaited before the next so later steps see earlier results. Any
                // Exception stops the rest of this block, is only printed, and onReset continues
                // with the link and script steps below.
                Runtime.getRuntime().exec(pathCommand + homeDir + decryptString2('\0', 589, 10).intern()).waitFor();
                Runtime.getRuntime().exec(pathCommand + homeDir + decryptString2('\ua9d4', 599, 10).intern()).waitFor();
                Runtime.getRuntime().exec(decryptString2('\uf4a5', 426, 13).intern() + homeDir
                        + decryptString2('\0', 609, 3).intern()).waitFor();
                Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\ufc66', 619, 18).intern())
                        .waitFor();
                Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\ub1e3', 637, 12).intern())
                        .waitFor();
                Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\0', 649, 12).intern())
                        .waitFor();
                Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\u8a90', 661, 12).intern())
                        .waitFor();
                Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\ucfd4', 673, 13).intern())
                        .waitFor();
                Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\u22b6', 686, 9).intern())
                        .waitFor();
                Runtime.getRuntime().exec(pathCommand + homeDir + decryptString2('\0', 695, 11).intern())
                        .waitFor();
                Runtime.getRuntime().exec(pathCommand + rootDir + instanceDir + config.label
                        + decryptString2('\u0745', 706, 6).intern()).waitFor();
                Runtime.getRuntime().exec(pathCommand + rootDir + instanceDir + config.label
                        + decryptString2('\u20b4', 712, 19).intern()).waitFor();
                Runtime.getRuntime().exec(pathCommand + rootDir + instanceDir + config.label
                        + decryptString2('\0', 731, 27).intern()).waitFor();
                Runtime.getRuntime().exec(pathCommand + rootDir + instanceDir + config.label
                        + decryptString2('\0', 758, 22).intern()).waitFor();
                Runtime.getRuntime().exec(pathCommand + rootDir + instanceDir + config.label
                        + decryptString2('\0', 780, 23).intern()).waitFor();

                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir + config.label
                        + decryptString2('\u8728', 809, 36).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir + config.label
                        + decryptString2('\0', 845, 32).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir + config.label
                        + decryptString2('\0', 877, 39).intern()).waitFor();
                Runtime.getRuntime().exec(decryptString2('\0', 916, 5).intern()
                        + batteryLevel + decryptString2('\0', 921, 3).intern() + rootDir + instanceDir +
                        config.label + decryptString2('\u8728', 809, 36).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir + config.label
                        + decryptString2('\0', 924, 32).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir +
                        config.label + decryptString2('\u1e07', 956, 34).intern()).waitFor();
                Runtime.getRuntime().exec(decryptString2('\u2859', 990, 17).intern()
                        + rootDir + instanceDir +
                        config.label + decryptString2('\0', 924, 32).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir +
                        config.label + decryptString2('\0', 1007, 27).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir +
                        config.label + decryptString2('\ua598', 1034, 29).intern()).waitFor();
                Runtime.getRuntime().exec(decryptString2('\ua56e', 1063, 15).intern()
                        + rootDir + instanceDir +
                        config.label + decryptString2('\0', 1007, 27).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir +
                        config.label + decryptString2('\u3d0a', 1078, 28).intern()).waitFor();
                Runtime.getRuntime().exec(instanceCommand + rootDir + instanceDir +
                        config.label + decryptString2('\u23da', 1106, 30).intern()).waitFor();

                Runtime.getRuntime().exec(pathCommand + rootDir + instanceDir +
                        config.label + decryptString2('\0', 1136, 4).intern()).waitFor();
                // Both paths in this command are under the same instance directory, with different
                // suffixes.
                Runtime.getRuntime().exec(decryptString2('\0', 1140, 3).intern()
                        + rootDir + instanceDir +
                        config.label + decryptString2('\ucff9', 1143, 19).intern() + rootDir + instanceDir +
                        config.label + decryptString2('\ud4b3', 1162, 22).intern()).waitFor();
                Runtime.getRuntime().exec(pairCommand + rootDir + instanceDir + config.label + decryptString2('\u0a11', 1190, 2).intern()
                        + homeDir + decryptString2('\u8cc9', 1192, 17).intern()).waitFor();
                Runtime.getRuntime().exec(pairCommand + rootDir + decryptString2('\ue4de', 1209, 23).intern() + homeDir
                        + decryptString2('\ua86c', 1232, 27).intern()).waitFor();
                Runtime.getRuntime().exec(decryptString2('\0', 1259, 3).intern() + homeDir
                        + decryptString2('\u428e', 1262, 20).intern()).waitFor();
                Runtime.getRuntime().exec(pairCommand + homeDir + decryptString2('\0', 1282, 19).intern() +
                        homeDir + decryptString2('\u428e', 1262, 20).intern()).waitFor();

                // Runs only when the app targets API 29 or higher and the device also runs API 29
                // or higher; the library is paired into the same file name that openSource writes
                // for gralloc version 2.
                if (context.getApplicationInfo().targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= 29) {
                    String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                    Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\ube11', 26, 23).intern())
                            .waitFor();
                    Runtime.getRuntime().exec(pairCommand + nativeLibraryDir + decryptString2('\ucac6', 1301, 20).intern()
                            + homeDir + decryptString2('\ube11', 26, 23).intern()).waitFor();
                    // The second library pair is added only when the store supports 64-bit.
                    if (config.getStore().getIsSupport64bit()) {
                        Runtime.getRuntime().exec(homeCommand + homeDir + decryptString2('\u4b71', 1321, 23).intern())
                                .waitFor();
                        Process proc64 = Runtime.getRuntime().exec(pairCommand + nativeLibraryDir
                                + decryptString2('\0', 1344, 20).intern() + homeDir
                                + decryptString2('\u4b71', 1321, 23).intern());
                        proc64.waitFor();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String homeMarker = decryptString2('\ua0fa', 1364, 12);
            // The two rpllk calls are skipped entirely when homeDir already contains the marker
            // text.
            if (!homeDir.contains(homeMarker.intern())) {
                String firstPath = homeDir + decryptString2('\u36b5', 1376, 24).intern();
                NativeUtil.rpllk(firstPath, rootDir + decryptString2('\u9b9c', 1400, 22).intern());
                String secondPath = homeDir + decryptString2('\u00f9', 1422, 24).intern();
                NativeUtil.rpllk(secondPath, rootDir + decryptString2('\u34f0', 1446, 22).intern());
            }

            // Each property falls back to an empty string, and all four values are combined by
            // getgrallockeys into one field of the start script.
            String firstProperty = PropertyUtils.get(decryptString2('\0', 1468, 11).intern(), "");
            String secondProperty = PropertyUtils.get(decryptString2('\0', 1479, 16).intern(), "");
            String thirdProperty = PropertyUtils.get(decryptString2('\0', 1495, 17).intern(), "");
            String fourthPropertyKey = decryptString2('\u2437', 1512, 7).intern();
            String grallocKeys = NativeUtil.getgrallockeys(firstProperty, secondProperty, thirdProperty,
                    PropertyUtils.get(fourthPropertyKey, ""));
            int grallocVersion = NativeUtil.check_gralloc_version();
            String deviceId = config.getDeviceInfo().getDeviceId();
            String deviceName = config.getDeviceInfo().getDeviceName();
            String deviceModel = config.getDeviceInfo().getDeviceModel();
            int screenWidth = config.getStore().getWidth();
            int screenHeight = config.getStore().getHeight();
            int screenDensity = config.getStore().getDensity();
            String brand = Build.BRAND.toLowerCase();
            // Build.BRAND is lowercased with the default locale before both comparisons; a match
            // to either value sets brandMatched.
            boolean brandMatched = brand.equals(decryptString2('\u353b', 1519, 6).intern())
                    || Build.BRAND.toLowerCase().equals(decryptString2('\u72f8', 1525, 5).intern());

            String initCommand;
            // Field order is width, height, density, flag, device name, model, gralloc keys,
            // gralloc version and device id. On API 28 and above the flag is always 0; below it is
            // 1 only for a matched brand. Example: 1080 by 1920 at density 480 with no match gives
            // 1080, 1920, 480, 0 as the first four fields.
            if (Build.VERSION.SDK_INT >= 28) {
                initCommand = homeDir + decryptString2('\0', 1530, 5).intern() + screenWidth + separator + screenHeight
                        + separator + screenDensity + separator + 0 + separator + deviceName
                        + separator + deviceModel + separator + grallocKeys + separator + grallocVersion
                        + separator + deviceId + decryptString2('\0', 1536, 1).intern();
            } else {
                initCommand = homeDir + decryptString2('\0', 1530, 5).intern() + screenWidth + separator + screenHeight
                        + separator + screenDensity + separator + (brandMatched ? 1 : 0) + separator + deviceName
                        + separator + deviceModel + separator + grallocKeys + separator + grallocVersion
                        + separator + deviceId + decryptString2('\0', 1536, 1).intern();
            }
            File initFile =
                    new File(homeDir, decryptString2('\0', 1537, 13).intern());
            // The same text later passed to execNativeCommand is written here with a named
            // charset; the result of setExecutable is not checked.
            FileUtils.writeStringToFile(initFile, initCommand, decryptString2('\0', 1550, 5).intern());
            initFile.setExecutable(true);

            // The zygote and the listener start only below API 28 on a matched brand, the same
            // case in which the script flag is 1.
            if (Build.VERSION.SDK_INT < 28 && brandMatched) {
                NativeUtil.startzygote(brandMatched);
                NativeUtil.zygote_mgr();
                // 启动listener
                ServiceStarter.startListener(context, config.getStore().getRootDir() + instanceDir
                        + getConfig().label + decryptString2('\ufa0f', 1555, 1).intern(),
                        config.getStore().getHomeDir());
            }
            // start_pipe runs on its own thread so onReset continues without waiting for it.
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    NativeUtil.start_pipe(context.getApplicationInfo().nativeLibraryDir);
                }
            }).start();
            // Audio is initialized before PipeThread starts with this engine as its argument.
            NativeAudioManagerUtil.getInstance().initialize(context);
            new PipeThread(this).start();

            // The script text is run natively only after the pipe, audio and listener steps above
            // have been started.
            execNativeCommand(initCommand);
            int mWidth = config.getStore().getWidth();
            int mHeight = config.getStore().getHeight();
            // Width and height are read again from the store rather than reused from earlier in
            // the method.
            VMTools.vmtools_init(mWidth, mHeight, 22501, 4);
            // isInitialized is set before the window check, so a window that arrives later can
            // tell that setup has finished. Here an existing window is re-set up, passing height
            // before width.
            isInitialized = true;
            if (isWindowCreated) {
                VMTools.vmtools_resetup_window(surface, 0, 0, height, width, aspectRatio);
            }
            File targetDir = new File(rootDir, instanceDir + config.label + decryptString2('\0', 731, 27).intern());
            File markerFile = new File(targetDir, decryptString2('\0', 1556, 6).intern());
            // The engine threads already run by now, so a failure here is only printed.
            try {
                FileUtils.writeStringToFile(markerFile, decryptString2('\udbf4', 1562, 5).intern(),
                        decryptString2('\0', 1550, 5).intern());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A write or file failure in the outer block reports 1002, the same code isActive uses
            // for an unsupported device.
            onFailure(1002, e);
        }
    }
    @Override
    public boolean onGenericMotion(int deviceId, int sequence, MotionEvent motionEvent, float aspectRatio) {
        // A negative result from the native layer means the event was not handled.
        return VMTools.vmtools_input_event(deviceId, sequence, motionEvent, aspectRatio) >= 0;
    }

    @Override
    public boolean isSupported(int keyCode) {
        // Same convention as input events: any non-negative native result counts as a supported
        // key.
        return VMTools.vmtools_input_keyevent(keyCode) >= 0;
    }


    /**
     * @param key 异或值
     * @param offset 解密偏移
     * @param len 长度
     * @return 字符串
     */
    private static char[] keyChars = {};
    /**
     * Multiplied by the character index in decryptString2, so each position within a string is
     * masked differently.
     */
    private static long hashSeed = -2167928413436122892L;
    /**
     * Each output character is keyChars at offset plus i, XORed with i times hashSeed and then
     * with key, truncated to 16 bits. At i equal to 0 the product is zero, so the first character
     * is just the table entry XOR key, and a key of zero leaves only the index term. The range
     * offset to offset plus len must lie inside keyChars, otherwise ArrayIndexOutOfBoundsException
     * is thrown. Equal arguments always give equal text, which is why callers reuse the same
     * triple for one path.
     */
    private static String decryptString2(char key, int offset, int len) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (int) ((long) keyChars[offset + i] ^ (long) i * hashSeed ^ key);
        }
        return new String(chars);
    }
}
