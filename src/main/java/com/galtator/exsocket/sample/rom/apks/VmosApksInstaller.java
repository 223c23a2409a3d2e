/*
 * Installs APKs, split-APK sets and .apks archives by driving the pm install-create, install-write
 * and install-commit shell commands, given either file paths or open file descriptors. Each public
 * entry point picks an ApkSource by input shape and hands it to enqueueSession, which queues
 * install on a thread pool. A static one-permit semaphore lets only one install run at a time.
 * After a commit the permit is held until the PACKAGE_ADDED receiver sees the package, releases it
 * and reports state 1 to the listener. registerInstallReceiver must run first, because it sets the
 * listener and starts the worker thread the receiver runs on.
 */
package com.galtator.exsocket.sample.rom.apks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galtator.exsocket.ExConstants;
import com.galtator.exsocket.sample.rom.apks.apksource.ApkSource;
import com.galtator.exsocket.sample.rom.apks.apksource.ApkSourceBuilder;
import com.galtator.exsocket.utils.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide installer whose progress is reported through OnInstallListener as integer states
 * keyed by the caller's session string.
 */
public class VmosApksInstaller {

    private static VmosApksInstaller sInstance;
    /**
     * Four threads accept work, but the semaphore lets only one reach the pm commands at a time;
     * the others block in lockInstallation.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    /**
     * Set just before install-commit and cleared by the receiver or on a failed commit, so that
     * only one PACKAGE_ADDED broadcast is claimed per commit.
     */
    private AtomicBoolean mAwaitingBroadcast = new AtomicBoolean(false);
    /**
     * Static, so the single permit is shared by every instance; it is acquired in install and
     * released on failure or by the receiver.
     */
    private static Semaphore mSharedSemaphore = new Semaphore(1);

    private Handler mWorkerHandler;
    private OnInstallListener mInstallListener;

    private HandlerThread mWorkerThread = new HandlerThread("VmosApksInstaller Worker");

    /**
     * The caller's id for the install that holds the permit; the receiver reads it to say which
     * request finished.
     */
    private String mCurrentSessionId;

    private VmosApksInstaller() {
        // The constructor publishes itself, so the null check in getInstance creates at most one
        // instance while the class lock is held.
        sInstance = this;
    }

    public static VmosApksInstaller getInstance() {
        VmosApksInstaller vmosApksInstaller;
        synchronized (VmosApksInstaller.class) {
            vmosApksInstaller = sInstance;
            if (vmosApksInstaller == null) {
                vmosApksInstaller = new VmosApksInstaller();
            }
        }
        return vmosApksInstaller;
    }

    /**
     * Picks an install route from the descriptor count and the resolved file name: several
     * descriptors are treated as one split-APK set, a single one ending "apks" as an archive, and
     * a single one ending ".apk" as a plain APK. Empty input reports 12, an unknown name 13, and
     * any exception 14.
     */
    public void instalViaJavaFdlByType(Context context, String contextSessionId, final List<FileDescriptor> listFdls) {

        if (listFdls == null || listFdls.isEmpty()) {
            if (null != mInstallListener) {
                mInstallListener.onApksInstall(contextSessionId, 12);
            }
            return;
        }

        if (ExConstants.DEBUG_LOG) {
            LogUtil.d(tag(), "install apk via fd, here is " + contextSessionId);
        }

        try {
            if (listFdls.size() > 1) {
                LogUtil.d(tag(), "install patch Apks ");
                List<FileDescriptor> apkFiles = listFdls;
                enqueueSession(contextSessionId, new ApkSourceBuilder(context.getApplicationContext())
                        .fromApkJavaFileDescriptors(apkFiles)
                        .setSigningEnabled(false)
                        .buildWithFd());
            } else if (listFdls.size() == 1 && getNameByDescriptor(listFdls.get(0)).toLowerCase().endsWith("apks")) {
                LogUtil.d(tag(), "installPackagesFromZip .apks ");
                List<FileDescriptor> zipPackages = listFdls;
                // The list has exactly one element here, so a single session is queued.
                for (FileDescriptor pack : zipPackages) {
                    ApkSource source = new ApkSourceBuilder(context.getApplicationContext())
                            .fromZipJavaFileDescriptor(pack)
                            .setZipExtractionEnabled(false)
                            .setReadZipViaZipFileEnabled(false)
                            .setSigningEnabled(false)
                            .buildWithFd();
                    enqueueSession(contextSessionId, source);
                }
            } else if (listFdls.size() == 1 && getNameByDescriptor(listFdls.get(0)).toLowerCase().endsWith(".apk")) {
                LogUtil.d(tag(), "install a single Apk " + contextSessionId);

                List<FileDescriptor> apkFiles = listFdls;
                enqueueSession(contextSessionId, new ApkSourceBuilder(context.getApplicationContext())
                        .fromApkJavaFileDescriptors(apkFiles)
                        .setSigningEnabled(false)
                        .buildWithFd());
            } else {
                LogUtil.d(tag(), "install apk, not support now :" + contextSessionId);
                if (null != mInstallListener) {
                    mInstallListener.onApksInstall(contextSessionId, 13);
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag(), "install apk, serious err :" + contextSessionId);
            if (null != mInstallListener) {
                mInstallListener.onApksInstall(contextSessionId, 14);
            }
            e.printStackTrace();
        }
    }

    /**
     * Resolves the path behind a file descriptor via /proc/self/fd.
     */
    private String getNameByDescriptor(FileDescriptor fd) {
        try {
            Method getInt$Method = FileDescriptor.class.getMethod("getInt$");
            getInt$Method.setAccessible(true);
            int fdInt = (int) getInt$Method.invoke(fd);
            String link = Os.readlink("/proc/self/fd/" + fdInt);
            return link;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * The argument is both the file path and the session id given back to the listener. An
     * existing directory installs all its entries as one split set, an existing ".apks" file as an
     * archive, and an existing ".apk" file alone. Anything else reports 13, and exceptions report
     * 14.
     */
    public void installByType(Context context, String contextSessionId) {

        if (TextUtils.isEmpty(contextSessionId)) {
            if (null != mInstallListener) {
                mInstallListener.onApksInstall(contextSessionId, 12);
            }
            return;
        }

        LogUtil.d(tag(), "install apk, here is " + contextSessionId);

        try {
            File tPackage = new File(contextSessionId);

            if (tPackage.exists() && tPackage.isDirectory()) {
                List<File> files = new ArrayList<>();
                // An empty directory queues nothing and sends no callback. If listFiles returns
                // null, the exception it raises is caught below and reported as 14.
                files.addAll(Arrays.asList(tPackage.listFiles()));

                LogUtil.d(tag(), "install patch Apks ");
                List<File> apkFiles = files;
                if (!apkFiles.isEmpty()) {
                    enqueueSession(contextSessionId, new ApkSourceBuilder(context.getApplicationContext())
                            .fromApkFiles(apkFiles)
                            .setSigningEnabled(false)
                            .build());
                }
            } else if (tPackage.exists() && contextSessionId.toLowerCase().endsWith(".apks")) {
                List<File> files = new ArrayList<>();
                files.add(new File(contextSessionId));

                LogUtil.d(tag(), "installPackagesFromZip .apks ");
                List<File> zipPackages = files;
                for (File pack : zipPackages) {
                    ApkSource source = new ApkSourceBuilder(context.getApplicationContext())
                            .fromZipFile(pack)
                            .setZipExtractionEnabled(false)
                            .setReadZipViaZipFileEnabled(false)
                            .setSigningEnabled(false)
                            .build();
                    enqueueSession(contextSessionId, source);
                }
            } else if (tPackage.exists() && contextSessionId.toLowerCase().endsWith(".apk")) {
                List<File> files = new ArrayList<>();
                files.add(tPackage);

                LogUtil.d(tag(), "install a single Apk " + contextSessionId);

                List<File> apkFiles = files;
                if (!apkFiles.isEmpty()) {
                    enqueueSession(contextSessionId, new ApkSourceBuilder(context.getApplicationContext())
                            .fromApkFiles(apkFiles)
                            .setSigningEnabled(false)
                            .build());
                }
            } else {
                LogUtil.d(tag(), "install apk, not support now :" + contextSessionId);
                if (null != mInstallListener) {
                    mInstallListener.onApksInstall(contextSessionId, 13);
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag(), "install apk, serious err :" + contextSessionId);
            if (null != mInstallListener) {
                mInstallListener.onApksInstall(contextSessionId, 14);
            }
            e.printStackTrace();
        }
    }

    /**
     * A path containing the literal "yyb" is installed alone. Otherwise every entry of the
     * relative directory "sdcard/ig" is installed together as one split set, and the given path is
     * only logged.
     */
    public void installApks(Context context, String apksToInstall, String sessionId) {
        LogUtil.d(tag(), "installApks " + apksToInstall);

        if (apksToInstall == null) {
            return;
        }

        List<File> files = new ArrayList<>();
        File apps = new File(apksToInstall);
        LogUtil.d(tag(), "installApks " + apps.exists());
        if (apksToInstall.contains("yyb")) {
            files.add(apps);
        } else {
            File[] igFiles = new File("sdcard/ig").listFiles();
            if (igFiles != null) {
                files.addAll(Arrays.asList(igFiles));
            }

            for (File file : files) {
                LogUtil.d(tag(), "installApks>>ttt> " + file.getAbsolutePath());
            }
        }

        if (!files.isEmpty()) {
            enqueueSession(sessionId, new ApkSourceBuilder(context.getApplicationContext())
                    .fromApkFiles(files)
                    .setSigningEnabled(false)
                    .build());
        }
    }

    /**
     * Queues one fixed .apks archive path as a single session, reading it in place with extraction
     * disabled.
     */
    public void installPackagesFromZip(Context context, String sessionId) {
        List<File> files = new ArrayList<>();

        files.add(new File("sdcard/biubiu/com.supercell.clashofclans.1353_280829.apks"));

        LogUtil.d(tag(), "installPackagesFromZip .apks ");
        List<File> zipPackages = files;
        for (File pack : zipPackages) {
            ApkSource source = new ApkSourceBuilder(context.getApplicationContext())
                    .fromZipFile(pack)
                    .setZipExtractionEnabled(false)
                    .setReadZipViaZipFileEnabled(false)
                    .setSigningEnabled(false)
                    .build();
            enqueueSession(sessionId, source);
        }
    }

    /**
     * Reports 10 before queuing. If the listener throws, it is retried once with 11. The task is
     * submitted in every case, so a listener failure never stops the install.
     */
    public void enqueueSession(String apksSessionId, final ApkSource apkSource) {
        if (null != mInstallListener) {
            try {
                mInstallListener.onApksInstall(apksSessionId, 10);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mInstallListener.onApksInstall(apksSessionId, 11);
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }
        }
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                install(apksSessionId, apkSource);
            }
        });
    }

    /**
     * Runs on a pool thread. It takes the install permit, creates a pm session, streams each APK
     * into it and then commits. On success the permit stays held for the receiver to release. On
     * an unavailable shell, an unknown length, a failed write or a failed commit it is released
     * here, and an exception also abandons any created session.
     */
    private void install(String apksSessionId, ApkSource apkSource) {
        Log.w("vmoslch", apksSessionId + " install lock " + mAwaitingBroadcast.get());

        // Blocks until the previous install has released the permit, which may be as late as its
        // PACKAGE_ADDED broadcast.
        lockInstallation(apksSessionId);
        Log.w("vmoslch", "to install ");
        Integer sessionId = null;
        try {
            final Shell su = getShell();
            if (!su.isAvailable()) {
                Log.w("vmoslch", "exit ttttt ");
                unlockInstallation();
                return;
            }
            if (null != mInstallListener) {
                // Sent only after a usable shell is confirmed, just before the session is created.
                mInstallListener.onApksInstall(apksSessionId, -1000);
            }
            sessionId = createSession();

            int i = 0;
            while (apkSource.nextApk()) {
                // install-write needs the byte count up front through -S, so an unknown length
                // stops the install.
                if (apkSource.getApkLength() == -1) {
                    Log.w("vmoslch", ".getApkLength() == -1 ");
                    throw new RuntimeException("Unknown apk length");
                }

                Log.w("vmoslch", "while (apkSource.nextApk ensureCommandSucceeded ");

                // Each split is streamed through the command's input under a name that is unique
                // within the session, "0.apk", "1.apk" and so on. A failed write throws, which
                // leads to the abandon path below.
                ensureCommandSucceeded(
                        su.exec(
                                new Shell.Command("pm",
                                        "install-write",
                                        "-S",
                                        String.valueOf(apkSource.getApkLength()),
                                        String.valueOf(sessionId),
                                        String.format("%d.apk", i)),
                                apkSource.openApkInputStream()));
                i++;
            }

            // Set before the commit so that a broadcast raised while the commit is still running
            // is not ignored by the receiver.
            mAwaitingBroadcast.set(true);

            // The lock is released by the PACKAGE_ADDED receiver on success.
            Shell.Result installationResult = su.exec(
                    new Shell.Command("pm",
                            "install-commit",
                            String.valueOf(sessionId)));

            Log.w("vmoslch", "while (apkSource.nextApk installationResult " + installationResult.isSuccessful());

            if (!installationResult.isSuccessful()) {
                // Cleared so that a later, unrelated PACKAGE_ADDED doesn't release the permit of
                // the next install.
                mAwaitingBroadcast.set(false);
                Log.w("vmoslch", "while (apkSource.nextApk shortError ");
                unlockInstallation();
            }
        } catch (Exception e) {
            Log.w("vmoslch", e);
            if (sessionId != null) {
                // Only a session that was actually created is abandoned; createSession failing
                // leaves sessionId null.
                getShell().exec(new Shell.Command("pm",
                        "install-abandon",
                        String.valueOf(sessionId)));
            }

            unlockInstallation();
            if (null != mInstallListener) {
                mInstallListener.onApksInstall(apksSessionId, 14);
            }
        }
    }

    /**
     * Blocks the calling pool thread. An interrupt becomes an unchecked exception, which leaves
     * install before its try block, so no release is attempted for a permit that was never taken.
     */
    private void lockInstallation(String sessionId) {
        try {
            mSharedSemaphore.acquire();
        } catch (InterruptedException e) {
            throw new RuntimeException("wtf", e);
        }
        // Written only after the permit is held, so it always names the install the receiver will
        // complete.
        mCurrentSessionId = sessionId;
    }

    private void unlockInstallation() {
        mSharedSemaphore.release();
    }

    /**
     * Turns a failed shell result into a RuntimeException carrying the result's text, so the
     * caller's catch handles cleanup.
     */
    private String ensureCommandSucceeded(Shell.Result result) {
        if (!result.isSuccessful()) {
            throw new RuntimeException(result.toString());
        }
        return result.out;
    }

    /**
     * Ask PackageManager for an install session id.
     *
     * @throws RuntimeException on error
     */
    private int createSession() throws RuntimeException {
        // Location 0 is passed as the value of --install-location in the first attempt.
        String mInstallLocation = String.valueOf(0);

        final ArrayList<Shell.Command> attempts = new ArrayList<>();

        // Tried in order: first with an explicit install location, then without that option. The
        // first attempt whose output contains a number returns that number as the session id.
        attempts.add(new Shell.Command("pm", "install-create",
                "-r", "--install-location", mInstallLocation, "-i",
                getShell().makeLiteral("com.galtator.exsocket")));

        attempts.add(new Shell.Command("pm", "install-create",
                "-r",
                "-i",
                getShell().makeLiteral("com.galtator.exsocket")));

        final ArrayList<Pair<Shell.Command, String>> results = new ArrayList<>();

        for (Shell.Command attempt : attempts) {
            final Shell.Result result = getShell().exec(attempt);
            final String report = result.toString();
            results.add(new Pair<>(attempt, report));

            if (result.isSuccessful()) {
                final Integer id = extractSessionId(result.out);
                if (id != null)
                    return id;

                Log.w(this.tag(), String.format("Command failed: %s > %s", attempt, result));
            } else {
                Log.w(this.tag(), String.format("Command failed: %s > %s", attempt, result));
            }
        }

        // When no attempt works, the exception text lists each command and its result, numbered
        // from 1.
        StringBuilder sb = new StringBuilder();
        sb.append("Unable to create session, attempted commands: ");

        int i = 1;
        for (Pair<Shell.Command, String> report : results) {
            sb.append("\n\n").append(i).append(") ").
                    append("==========================").append("\n").
                    append(report.first).append("\n").
                    append("VVVVVVVVVVVVVVVV").append("\n").
                    append(report.second);
            i++;
        }
        sb.append("\n");

        throw new IllegalStateException(sb.toString());
    }

    /**
     * Takes the first run of digits in the output, so "session [57]" yields 57. If there are no
     * digits, find fails, group throws, and the method logs and returns null, so createSession
     * moves on to the next attempt.
     */
    private Integer extractSessionId(String result) {
        try {
            final Matcher matcher = Pattern.compile("(\\d+)").matcher(result);
            matcher.find();
            return Integer.parseInt(matcher.group(1));
        } catch (Exception e) {
            Log.w(this.tag(), result, e);
            return null;
        }
    }

    /**
     * Access to a super user shell, which might not be available.
     */
    private Shell getShell() {
        return SuShell.getInstance();
    }

    /**
     * Sets the listener and starts the worker thread. The receiver is registered with that
     * thread's Handler, so onReceive runs there rather than on the main thread. PACKAGE_ADDED
     * broadcasts carry a package: URI, so the filter needs the "package" scheme to match them.
     */
    public void registerInstallReceiver(Context context, OnInstallListener installListener) {
        mInstallListener = installListener;

        if (mWorkerThread.getState() == Thread.State.NEW) {
            mWorkerThread.start();
        }
        mWorkerHandler = new Handler(mWorkerThread.getLooper());

        // Register for installation broadcasts.
        final IntentFilter packageInstalledIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageInstalledIntentFilter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(mPackageInstalledBroadcastReceiver,
                packageInstalledIntentFilter,
                null,
                mWorkerHandler);
    }

    /**
     * Clearing the listener makes all later callbacks, including the receiver's success report, be
     * skipped.
     */
    public void unregisterInstallReceiver(Context context, OnInstallListener installListener) {
        mInstallListener = null;
        context.getApplicationContext().unregisterReceiver(mPackageInstalledBroadcastReceiver);
    }

    /**
     * Completes a committed install: it claims the awaiting flag once, checks that the new
     * package's installer is the one named in install-create, then releases the permit and reports
     * 1 with the current session id.
     */
    private final BroadcastReceiver mPackageInstalledBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag(), intent.toString());
            if (!mAwaitingBroadcast.get())
                return;
            // Cleared only once the package matches, so one broadcast at most is handled per
            // commit.

            final String installedPackageName;
            final String schemeSpecificPart;
            final String installerPackageName;
            try {
                // Only react to packages whose installer is this app.
                installedPackageName = intent.getDataString().replace("package:", "");
                schemeSpecificPart = intent.getData().getSchemeSpecificPart();

                installerPackageName
                        = context.getPackageManager().getInstallerPackageName(installedPackageName);


                Log.d(tag(), installedPackageName + "  >>>" + schemeSpecificPart
                        + " installerPackage=" + installerPackageName);

                // Must match the literal given with -i in createSession; broadcasts for other
                // installers return without releasing the permit.
                boolean equalsToApp = "com.galtator.exsocket".equals(installerPackageName);

                if (!equalsToApp) {
                    return;
                }
                if (!mAwaitingBroadcast.compareAndSet(true, false)) {
                    return;
                }
            } catch (Exception e) {
                Log.wtf(tag(), e);
                return;
            }

            Log.d(tag(), mCurrentSessionId + ">>>>  installerPackage= INSTALLATION_SUCCEED " + "");

            // Released before the callback, so the next queued install can start while the
            // listener runs.
            final String finishedSessionId = mCurrentSessionId;
            unlockInstallation();

            if (null != mInstallListener) {
                mInstallListener.onApksInstall(finishedSessionId, 1);
            }
        }
    };

    private String tag() {
        return "vmoslch";
    }

    /**
     * Callback for progress and results. The first argument is the caller's session string, which
     * for installByType is the input path.
     */
    public interface OnInstallListener {
        void onApksInstall(String packagePath, int state);
    }
}
