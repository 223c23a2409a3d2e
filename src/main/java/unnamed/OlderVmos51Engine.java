/*
 * Runs one virtual machine instance on the device. isActive gates startup on environment checks.
 * openSource prepares the files under an image path by copying, backing up and restoring them.
 * onReset lays out directories, runs a fixed sequence of shell commands, writes a separator-joined
 * settings payload to a file and starts the native worker, pipe, audio and VMTools layers. All of
 * these read the store, settings and label from the inherited config, and every string literal
 * comes from decodeString, which reads offsets into one shared table. Failures from isActive and
 * onReset go through onFailure, which records the first non-zero code in startedFlag and reports
 * it once to the listener.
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
import com.galtator.core.utils.PropUtil;
import com.galtator.core.utils.SensorUtil;
import com.galtator.core.utils.VMTools;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

@EncryptStrings
@ObfuscateCodeHigh
public class OlderVmos51Engine extends AbstractVmEngine {
    public OlderVmos51Engine(Context context, int width, boolean copyFlag) {
        super(context, width, copyFlag);
        // Starts with no recorded failure, so the first onFailure call is reported.
        startedFlag = 0;
    }

    public OlderVmos51Engine(Context context, int width) {
        super(context, width);
        startedFlag = 0;
    }

    /**
     * Holds the first non-zero failure code. While it is 0, onFailure records each incoming code
     * and passes it to the listener.
     */
    private int startedFlag;

    @Override
    public AbstractHardwareSetup createSession() {
        // Each call builds a new DefaultRuntimeConfig; nothing is cached here.
        return new DefaultRuntimeConfig();
    }


    private void notifyState(int state) {
        // Reports a code with no cause, going through onFailure so the first-code rule still
        // applies.
        onFailure(state, null);
    }

    @Override
    public void onFailure(int state, @Nullable Throwable throwable) {
        // The state drops to DEFAULT on every call, even when the code itself is not reported.
        setState(VmEngineController.EngineStates.DEFAULT);
        // Example: codes 1003 then 1002 arrive. startedFlag becomes 1003 and the listener hears
        // only 1003; the second call just resets the state. A code of 0 is passed on but leaves
        // startedFlag at 0, so a later failure is still reported.
        if (0 == startedFlag) {
            startedFlag = state;
            // With no listener the code is still recorded, so a listener attached later never
            // hears it.
            if (null != listener) {
                listener.notifyFailure(state, throwable);
            }
        }

    }


    @Override
    public boolean isActive() {
        // checkRoot runs first, even when checkDebug then fails.
        boolean sysflag = AppInfoUtil.checkRoot();
        // A failed checkDebug yields 1002 and takes precedence over the root and emulator results.
        if (!AppInfoUtil.checkDebug()) {
            notifyState(1002);
            return false;
        }
        // Returns true only when the device is not rooted and checkEmu also fails; checkEmu is
        // skipped when root is found. Either hit yields 1003.
        if (!sysflag && !AppInfoUtil.checkEmu()) {
            return true;
        }
        notifyState(1003);
        return false;
    }

    @Override
    public boolean openSource(String path) throws IOException {
        java.io.File file;


        // The native gralloc version picks the copy set. Any value other than 1 or 2 skips
        // straight to the backup step. Every path here is path joined by plain string
        // concatenation with a decoded suffix.
        int grallocVersion = NativeUtil.check_gralloc_version();
        if (grallocVersion == 1) {
            // The first source is copied with no existence check, so if it is missing copyFile
            // throws and the IOException ends openSource. The next two copies run only when their
            // sources exist.
            file = new java.io.File(path + decodeString('\0', 334, 21).intern());
            FileUtils.copyFile(file, new java.io.File(path + decodeString('\u1145', 185, 19).intern()));
            file = new java.io.File(path + decodeString('\0', 285, 28).intern());
            if (file.exists()) {
                FileUtils.copyFile(new java.io.File(path + decodeString('\0', 285, 28).intern()), new java.io.File(path + decodeString('\0', 233, 26).intern()));
            }
            file = new java.io.File(path + decodeString('\0', 355, 26).intern());
            if (file.exists()) {
                FileUtils.copyFile(new java.io.File(path + decodeString('\0', 355, 26).intern()), new java.io.File(path + decodeString('\uea2b', 141, 23).intern()));
            }
        } else if (grallocVersion == 2) {
            // Android 10 及以上
            if (Build.VERSION.SDK_INT >= 29) {
                // 按设备品牌区分
                String brand = Build.BRAND.toLowerCase();
                // onReset repeats this brand test with the same two table entries, so both methods
                // agree on which brands match.
                boolean brandMatched = brand.equals(decodeString('\0', 0, 6).intern()) ||
                        Build.BRAND.toLowerCase().equals(decodeString('\0', 6, 5).intern());

                if (brandMatched) {
                    file = new java.io.File(path + decodeString('\0', 11, 7).intern());
                    FileUtils.copyFile(file, new java.io.File(path + decodeString('\u307c', 18, 4).intern()));
                    FileUtils.copyFile(new java.io.File(path + decodeString('\0', 22, 12).intern()), new java.io.File(path + decodeString('\u635c', 34, 9).intern()));
                    FileUtils.copyFile(new java.io.File(path + decodeString('\0', 43, 16).intern()), new java.io.File(path + decodeString('\ud3c1', 59, 13).intern()));
                    file = new java.io.File(path + decodeString('\uf8f5', 72, 23).intern());
                    if (file.exists()) {
                        FileUtils.copyFile(file, new java.io.File(path + decodeString('\0', 95, 20).intern()));
                    }
                }
                // These three copies run for every brand on API 29 and above, after any
                // brand-specific copies. Their targets (141/23, 185/19, 233/26) are the same
                // destinations the version 1 and pre-29 branches write.
                FileUtils.copyFile(new java.io.File(path + decodeString('\0', 115, 26).intern()), new java.io.File(path + decodeString('\uea2b', 141, 23).intern()));
                FileUtils.copyFile(new java.io.File(path + decodeString('\u9d8e', 164, 21).intern()), new java.io.File(path + decodeString('\u1145', 185, 19).intern()));
                FileUtils.copyFile(new java.io.File(path + decodeString('\u43a2', 204, 29).intern()), new java.io.File(path + decodeString('\0', 233, 26).intern()));
            } else {
                // Android 9 及以下
                file = new java.io.File(path + decodeString('\uc223', 259, 26).intern());
                // Only this first copy is unconditional in the pre-29 branch; the other two depend
                // on their sources existing.
                FileUtils.copyFile(file, new java.io.File(path + decodeString('\uea2b', 141, 23).intern()));
                file = new java.io.File(path + decodeString('\0', 285, 28).intern());
                if (file.exists()) {
                    FileUtils.copyFile(new java.io.File(path + decodeString('\0', 285, 28).intern()), new java.io.File(path + decodeString('\0', 233, 26).intern()));
                }
                file = new java.io.File(path + decodeString('\u4c6f', 313, 21).intern());
                if (file.exists()) {
                    FileUtils.copyFile(new java.io.File(path + decodeString('\u4c6f', 313, 21).intern()), new java.io.File(path + decodeString('\u1145', 185, 19).intern()));
                }
            }
        }

        // Without 64-bit support and with getBdVer at 7, both originals are copied to backup names
        // before replacements overwrite them; reversing that order would lose the originals.
        if (!config.getStore().isSupport64() && NativeUtil.getBdVer() == 7) {
            // 先备份原文件，再替换
            FileUtils.copyFile(new File(path + decodeString('\0', 381, 23).intern()), new File(path + decodeString('\u2b11', 404, 27).intern()));
            // Second original saved under its own backup name before the replacements below.
            FileUtils.copyFile(new File(path + decodeString('\0', 431, 25).intern()), new File(path + decodeString('\0', 456, 29).intern()));
            FileUtils.copyFile(new File(path + decodeString('\ucde1', 485, 27).intern()), new File(path + decodeString('\0', 381, 23).intern()));
            FileUtils.copyFile(new File(path + decodeString('\0', 512, 29).intern()), new File(path + decodeString('\0', 431, 25).intern()));
        } else {
            // 存在备份时还原
            File backupFile = new File(path + decodeString('\u2b11', 404, 27).intern());
            // Only the first backup's presence is checked, yet both are restored; if the second
            // backup is absent, copyFile throws.
            if (backupFile.exists()) {
                FileUtils.copyFile(new File(path + decodeString('\u2b11', 404, 27).intern()), new File(path + decodeString('\0', 381, 23).intern()));
                FileUtils.copyFile(new File(path + decodeString('\0', 456, 29).intern()), new File(path + decodeString('\0', 431, 25).intern()));
            }
        }

        java.lang.StringBuilder cmdBuilder = new java.lang.StringBuilder();
        // Runtime.exec(String) splits on whitespace, so a path containing spaces becomes several
        // arguments. onReset reuses the same 541/13 prefix with homeDir.
        String command = cmdBuilder.append(decodeString('\0', 541, 13).intern()).append(path).toString();
        try {
            // waitFor blocks until the process exits, and its exit code is ignored. An
            // interruption is printed and setup continues, while an IOException from exec
            // propagates to the caller.
            Runtime.getRuntime().exec(command).waitFor();
        } catch (java.lang.InterruptedException e) {
            e.printStackTrace();
        }
        // Called after the command above has finished, on path plus a two-character suffix.
        NativeUtil.fixLink(path + decodeString('\0', 554, 2).intern());

        File rootfsFile = new File(path + decodeString('\udd4b', 556, 13).intern());
        if (rootfsFile.exists()) {
            java.lang.StringBuilder rootfsPath = new java.lang.StringBuilder();
            rootfsPath.append(path);
            // The path built here is the same one checked for existence above.
            NativeUtil.deRootfs(rootfsPath.append(decodeString('\udd4b', 556, 13).intern()).toString());
        }
        // Every normal return is true; failures surface only as IOException.
        return true;
    }

    @ObfuscateCodeHigh
    @Override
    public void onReset() {
        // The command prefixes and the separator are decoded once and reused by many lines below.
        String subDir = decodeString('\0', 581, 13).intern();
        String serialCmd = decodeString('\u5e95', 727, 7).intern();
        String pathCmd = decodeString('\ua921', 695, 9).intern();
        String dataCmd = decodeString('\u091a', 918, 6).intern();
        String pairCmd = decodeString('\0', 1299, 6).intern();
        String separator = decodeString('\0', 1639, 1).intern();
        try {
            // Both values are used as raw string prefixes for every path that follows.
            String homeDir = config.store.getSerialNumber();
            String rootDir = config.store.getKernelVersion();

            // restoreDir and writeReport run before any directory work; an IOException from them
            // jumps to the outer catch and reports 1002.
            AppDirUtils.restoreDir(homeDir);
            writeReport(homeDir, config.label, config.settings, config.store);
            try {
                // A failed mkdir is swallowed here, so a later step that needs the directory fails
                // instead.
                FileUtils.forceMkdir(new File(rootDir + decodeString('\0', 569, 12).intern()));
            } catch (IOException ignored) {
                // 创建失败时继续
            }
            try {
                FileUtils.forceMkdir(new File(rootDir + subDir + config.label));
            } catch (IOException ignored) {
                // 创建失败时继续
            }
            // deleteQuietly ignores missing files and errors, so these deletes are harmless on a
            // first reset.
            FileUtils.deleteQuietly(new File(rootDir + subDir + config.label + decodeString('\0', 594, 6).intern()));
            FileUtils.deleteQuietly(new File(rootDir + subDir + config.label + decodeString('\0', 600, 7).intern()));
            FileUtils.deleteQuietly(new File(rootDir + subDir + config.label + decodeString('\u6dd9', 607, 16).intern()));
            FileUtils.deleteQuietly(new File(rootDir + subDir + config.label + decodeString('\0', 623, 9).intern()));
            FileUtils.deleteQuietly(new File(rootDir + subDir + config.label + decodeString('\0', 632, 13).intern()));
            FileUtils.deleteQuietly(new File(rootDir + subDir + config.label + decodeString('\0', 645, 8).intern()));
            FileUtils.deleteQuietly(new File(homeDir + decodeString('\0', 653, 14).intern()));
            FileUtils.deleteQuietly(new File(homeDir + decodeString('\0', 667, 14).intern()));
            FileUtils.deleteQuietly(new File(homeDir + decodeString('\uc876', 681, 14).intern()));

            int battery = SensorUtil.getBatteryLevel(context);

            // Commands run one at a time and each is awaited, so later ones see earlier effects.
            // The first exception skips the rest of this block, and onReset then carries on with
            // the payload.
            try {
                Runtime.getRuntime().exec(pathCmd + homeDir + decodeString('\0', 704, 10).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + homeDir + decodeString('\0', 714, 10).intern()).waitFor();
                Runtime.getRuntime().exec(decodeString('\0', 541, 13).intern() + homeDir + decodeString('\u6da2', 724, 3).intern()).waitFor();

                Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\0', 734, 18).intern()).waitFor();
                Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\0', 752, 12).intern()).waitFor();
                Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\0', 764, 12).intern()).waitFor();
                Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\0', 776, 12).intern()).waitFor();
                Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\0', 788, 13).intern()).waitFor();

                Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\u9a12', 801, 9).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + homeDir + decodeString('\u6e1e', 810, 11).intern()).waitFor();

                // Per-label commands, all under rootDir + subDir + label.
                Runtime.getRuntime().exec(pathCmd + rootDir + subDir + config.label + decodeString('\u3a1c', 821, 6).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + rootDir + subDir + config.label + decodeString('\0', 827, 19).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + rootDir + subDir + config.label + decodeString('\0', 846, 27).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + rootDir + subDir + config.label + decodeString('\0', 873, 22).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + rootDir + subDir + config.label + decodeString('\0', 895, 23).intern()).waitFor();

                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\u0204', 924, 36).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\0', 960, 32).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\0', 992, 39).intern()).waitFor();

                Runtime.getRuntime().exec(decodeString('\0', 1031, 5).intern() + battery + decodeString('\0', 1036, 3).intern() + rootDir + subDir + config.label + decodeString('\u0204', 924, 36).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\u133f', 1039, 32).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\0', 1071, 34).intern()).waitFor();
                Runtime.getRuntime().exec(decodeString('\u45d9', 1105, 17).intern() + rootDir + subDir + config.label + decodeString('\u133f', 1039, 32).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\0', 1122, 27).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\0', 1149, 29).intern()).waitFor();
                Runtime.getRuntime().exec(decodeString('\ucd90', 1178, 15).intern() + rootDir + subDir + config.label + decodeString('\0', 1122, 27).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\0', 1193, 28).intern()).waitFor();
                Runtime.getRuntime().exec(dataCmd + rootDir + subDir + config.label + decodeString('\ud8ca', 1221, 30).intern()).waitFor();
                Runtime.getRuntime().exec(pathCmd + rootDir + subDir + config.label + decodeString('\u916e', 1251, 4).intern()).waitFor();

                // One command naming two paths under the same label directory.
                Runtime.getRuntime().exec(decodeString('\0', 1255, 3).intern() + rootDir + subDir + config.label + decodeString('\0', 1258, 19).intern() + rootDir + subDir + config.label + decodeString('\0', 1277, 22).intern()).waitFor();

                // pairCmd commands take a source path and a destination path in that order.
                Runtime.getRuntime().exec(pairCmd + rootDir + subDir + config.label + decodeString('\0', 1305, 2).intern() + homeDir + decodeString('\0', 1307, 17).intern()).waitFor();
                Runtime.getRuntime().exec(pairCmd + rootDir + decodeString('\u313c', 1324, 23).intern() + homeDir + decodeString('\0', 1347, 27).intern()).waitFor();

                Runtime.getRuntime().exec(decodeString('\udb98', 1374, 3).intern() + homeDir + decodeString('\0', 1377, 20).intern()).waitFor();
                Runtime.getRuntime().exec(pairCmd + homeDir + decodeString('\u8315', 1397, 19).intern() + homeDir + decodeString('\0', 1377, 20).intern()).waitFor();

                // Needs both the app's targetSdkVersion and the device at Q (29) or higher. Files
                // come from nativeLibraryDir, and the second pair is added only when the store
                // supports 64-bit.
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                    Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\uea2b', 141, 23).intern()).waitFor();
                    Runtime.getRuntime().exec(pairCmd + nativeLibraryDir + decodeString('\0', 1416, 20).intern() + homeDir + decodeString('\uea2b', 141, 23).intern()).waitFor();

                    if (config.getStore().isSupport64()) {
                        Runtime.getRuntime().exec(serialCmd + homeDir + decodeString('\uc84b', 1436, 23).intern()).waitFor();
                        Runtime.getRuntime().exec(pairCmd + nativeLibraryDir + decodeString('\0', 1459, 20).intern() + homeDir + decodeString('\uc84b', 1436, 23).intern()).waitFor();
                    }
                }
            } catch (java.lang.Exception r) {
                r.printStackTrace();
            }

            // The rpllk pairs run only when homeDir lacks the 1479/12 entry.
            if (!homeDir.contains(decodeString('\0', 1479, 12).intern())) {
                NativeUtil.rpllk(homeDir + decodeString('\uf155', 1491, 24).intern(), rootDir + decodeString('\u358a', 1515, 22).intern());
                NativeUtil.rpllk(homeDir + decodeString('\u832c', 1537, 24).intern(), rootDir + decodeString('\u8d78', 1561, 22).intern());
            }

            // Four system properties, each defaulting to "", feed getgrallockeys; the result
            // becomes one payload field.
            String grallocKeys = NativeUtil.getgrallockeys(PropUtil.getSystemProperty(decodeString('\0', 1583, 11).intern(), ""), PropUtil.getSystemProperty(decodeString('\0', 1594, 16).intern(), ""), PropUtil.getSystemProperty(decodeString('\u52ef', 1610, 17).intern(), ""), PropUtil.getSystemProperty(decodeString('\0', 1627, 7).intern(), ""));
            // Queried again here rather than reused from openSource.
            int grallocVersion = NativeUtil.check_gralloc_version();
            String imei = config.getSettings().getVmosImei();
            String mac_addr = config.getSettings().getVmosMac();
            String serial = config.getSettings().getVmosSerialno();
            int width = config.getStore().getWidth();
            int height = config.getStore().getHeight();
            int dpi = config.getStore().getDpi();

            // Same brand test as openSource; the result drives both the payload flag and the
            // zygote start.
            boolean brandMatched = false;
            String strip = Build.BRAND.toLowerCase();
            if (strip.equals(decodeString('\0', 0, 6).intern()) || Build.BRAND.toLowerCase().equals(decodeString('\0', 6, 5).intern())) {
                brandMatched = true;
            }
            java.lang.StringBuilder data = new java.lang.StringBuilder();
            // The field order is fixed: homeDir, a fixed piece, then width, height, dpi, flag,
            // mac, serial, grallocKeys, grallocVersion and imei joined by the separator, plus one
            // closing char. For example, 720x1280 at 320 dpi on API 28 gives ...720S1280S320S0S...
            // where S is the separator.
            data.append(homeDir).append(decodeString('\0', 1634, 5).intern()).append(width).append(separator).append(height).append(separator).append(dpi).append(separator);
            // Android 9 及以上固定写 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and above the flag is 0 even for a matching brand, which agrees with the
                // zygote start below being limited to pre-P.
                data.append(0);
            } else {
                // Below P the flag is 1 for a matching brand and 0 otherwise.
                data.append(brandMatched ? 1 : 0);
            }
            data.append(separator).append(mac_addr).append(separator).append(serial).append(separator).append(grallocKeys).append(separator).append(grallocVersion).append(separator).append(imei);
            String payload = data.append(decodeString('\ue339', 1640, 1).intern()).toString();

            File configFile = new File(homeDir, decodeString('\uabb1', 1641, 13).intern());
            // Writes the payload with the charset named by the 1654/5 entry, replacing any earlier
            // content.
            FileUtils.writeStringToFile(configFile, payload, decodeString('\u1536', 1654, 5).intern());

            // The boolean result is ignored, so a failure to set the bit passes silently.
            configFile.setExecutable(true);

            // startzygote, then zygote_mgr, then the worker, in that order. The worker gets the
            // kernel-version path with the display name plus one char, and the serial-number path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && brandMatched) {
                NativeUtil.startzygote(brandMatched);
                NativeUtil.zygote_mgr();
                StringBuilder s2 = new StringBuilder();
                s2.append(config.getStore().getKernelVersion()).append(subDir).append(getDisplay().name);
                ServiceLauncher.startWorker(context, s2.append(decodeString('\0', 1659, 1).intern()).toString(), config.getStore().getSerialNumber());
            }

            // The pipe task receives this engine and runs alongside the steps that follow.
            Thread pipe = new Thread(new PipeStartTask(this));
            pipe.start();
            NativeAudioManagerUtil.getInstance().initialize(context);

            new Thread() {
                // The four keys are passed to CharBlockCipher.decrypt for every two-char block.
                private static final char FIRST_KEY = '\u24bb';
                private static final char SECOND_KEY = '\u5e80';
                private static final char THIRD_KEY = '\u8b1d';
                private static final char FOURTH_KEY = '\ua452';

                @Override
                public void run() {
                    // The player path is the kernel-version prefix, then a decoded piece, the
                    // label and a second decoded piece.
                    NativeAudioManagerUtil.startAudioPlayer(config.store.getKernelVersion() + decodeChars(new char[]{}).intern() + config.label + decodeChars(new char[]{}).intern());
                }

                // 按两个字符一组解密，首字符为长度
                private String decodeChars(char[] encoded) {
                    // Decrypts two chars per step, so the input length must be even. The first
                    // decrypted char gives the length: a 6-char array with decoded[0] equal to 3
                    // returns chars 1 to 3 and drops 4 and 5.
                    char[] decoded = new char[encoded.length];
                    char[] block = new char[2];
                    int i = 0;
                    while (i < encoded.length) {
                        block[0] = encoded[i];
                        block[1] = encoded[i + 1];
                        CharBlockCipher.decrypt(block, FIRST_KEY, SECOND_KEY, THIRD_KEY, FOURTH_KEY);
                        decoded[i] = block[0];
                        decoded[i + 1] = block[1];
                        i += 2;
                    }
                    char length = decoded[0];
                    return new String(decoded, 1, length);
                }
            }.start();


            // Receives the same payload that was just written to the config file.
            execNativeCommand(payload);

            // Sized from the store's width and height, after the payload has been handed to the
            // native side.
            VMTools.vmtools_init(config.getStore().getWidth(), config.getStore().getHeight(), 22501, 5);
            // active is set before the pending check; when pending holds, the saved surface and
            // sizes are applied now that VMTools is initialized.
            active = true;
            if (pending) {
                VMTools.vmtools_resetup_window(surface, 0, 0, surfaceHeight, surfaceWidth, aspectRatio);
            }
            File dataDir = new File(rootDir, subDir + config.label + decodeString('\0', 846, 27).intern());
            // The engine threads already run by now, so a failure here is only printed.
            try {
                // Uses the same 1654/5 charset entry as the payload write.
                FileUtils.writeStringToFile(new File(dataDir, decodeString('\u995d', 1660, 6).intern()), decodeString('\0', 1666, 5).intern(), decodeString('\u1536', 1654, 5).intern());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Shares code 1002 with isActive's debug failure, so the listener cannot tell the two
            // apart by code.
            onFailure(1002, e);
        }

    }

    @Override
    public boolean dispatchInputEvent(int width, int height, MotionEvent event, float scale) {
        // Core input event dispatching implementation
        // @see VMTools#vmtools_input_event
        int i = VMTools.vmtools_input_event(width, height, event, scale);
        // Any negative native result reads as not handled; zero or positive reads as handled.
        if (i < 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isSupported(int keycode) {
        // Any negative result of vmtools_input_keyevent counts as unsupported.
        int rc = VMTools.vmtools_input_keyevent(keycode);
        if (rc < 0) {
            return false;
        }
        return true;
    }

    // 加密字符串表
    private static char[] keyChars = {};
    // 解密用的乘数
    private static long keyMul = -2348563266576334204L;

    // 异或解密
    private static String decodeString(char keyChar, int startIndex, int length) {
        // Each char is the table entry XOR (i * keyMul) XOR keyChar, cut to its low 16 bits by the
        // cast. Since * binds tighter than ^, the product is a long; at i = 0 it is 0, so the
        // first char is just the entry XOR keyChar. startIndex + length must stay within keyChars.
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            chars[i] = (char) (keyChars[startIndex + i] ^ i * keyMul ^ keyChar);
            i++;
        }
        return new String(chars);
    }
}
