/*
 * Installs and uninstalls APKs by running the system pm tool in child processes, one job at a
 * time. executeInstall and executeUnInstall wrap a path or package name in a runner and queue it
 * on a single-thread executor. Each runner tells the registered OnInstallListener when it starts
 * and what execute returned, and an install runner stays in mRunningTask until it finishes so
 * pendingInstallList can report it. initInstaller must run first: it builds the executor, gets
 * PackageManager and looks up its installPackage and deletePackage methods by reflection for the
 * observer-based path.
 */
package com.galtator.exsocket.sample.rom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.galtator.exsocket.ExConstants.DEBUG_LOG;

public class ExPackageInstaller {

    /**
     * Maps a package name to a stored value that findAndRemoveIntallPkgFromList reads and removes.
     * Access is guarded by synchronizing on the map itself, because the install observer reaches
     * it from a binder thread.
     */
    private ArrayMap<String, String> mInstallList = new ArrayMap<>();
    /**
     * Install jobs keyed by APK path. An entry is added before its job is queued and removed after
     * the job completes, so it covers both waiting and running jobs. The map is concurrent because
     * the worker removes entries while callers add and iterate. A second request for the same path
     * replaces the earlier entry.
     */
    private ConcurrentHashMap<String, InstallRunner> mRunningTask = new ConcurrentHashMap<>();
    /**
     * Read from the worker and binder threads without locking; null means no callbacks are made.
     */
    private OnInstallListener mInstallListener;
    /**
     * Created in initInstaller; executeInstall and executeUnInstall throw NullPointerException if
     * called before it.
     */
    private ThreadPoolExecutor installExecutorService;

    /* Passed to PackageManager by reflection */
    private PackageInstallObserver observer;
    private PackageDeleteObserver observerdelete;
    /* Replace any that match the package name */
    public final int INSTALL_REPLACE_EXISTING = 0x00000002;
    private PackageManager pm;
    /**
     * Stays null if the lookup in initInstaller fails, and every reflective call through it then
     * throws NullPointerException.
     */
    private Method method;
    private Method uninstallmethod;

    private Context mContext;

    public ExPackageInstaller() {
    }

    private static ExPackageInstaller sInstance;

    /**
     * Lazily creates the shared instance on the first call and returns it afterwards; the instance
     * is not usable until initInstaller has run.
     */
    public static ExPackageInstaller getInstance() {
        if (sInstance == null) {
            sInstance = new ExPackageInstaller();
        }

        return sInstance;
    }

    /**
     * Keeps the context for registerReceiver and the PackageManager for the reflective calls. A
     * missing hidden method is only printed, which leaves the matching Method field null.
     */
    public void initInstaller(Context context) {

        int cpuNum = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are both 1, with an unbounded queue, so no job is rejected, jobs
        // run in submission order and at most one pm process runs at a time.
        installExecutorService = new ThreadPoolExecutor(1,1,0L, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());


        this.mContext = context;
        pm = context.getPackageManager();
        /* For Install */
        observer = new PackageInstallObserver();
        /* For Uninstall */
        observerdelete = new PackageDeleteObserver();
        /* For installPackage */
        Class<?>[] types = new Class[]{Uri.class, IPackageInstallObserver.class,
                int.class, String.class};
        /* For deletePackage */

        Class<?>[] uninstalltypes = new Class[]{String.class, IPackageDeleteObserver.class,
                int.class};

        try{
            // The parameter arrays must match the declared signatures exactly, or getMethod throws
            // NoSuchMethodException.
            method = pm.getClass().getMethod("installPackage", types);
            uninstallmethod = pm.getClass().getMethod("deletePackage",uninstalltypes);
        }
        catch(NoSuchMethodException e){
            e.printStackTrace();
        }


    }

    /**
     * The path is registered before the job is queued, so it appears in pendingInstallList even
     * while it waits behind other jobs. Once the pool is shut down, the request is dropped
     * silently and nothing is registered.
     */
    public void executeInstall(String apkAbsPath) {

        if (!installExecutorService.isShutdown()) {
            InstallRunner installRunner = new InstallRunner(apkAbsPath);
           mRunningTask.put(apkAbsPath, installRunner);
            if (DEBUG_LOG) {
                LogUtil.d("exvmosR", " executeInstall put " + apkAbsPath + " mRunningTask " + mRunningTask);
            }
            installExecutorService.execute(installRunner);
        }
    }

    /**
     * Shares the single worker with installs, so it runs after any job already queued. Uninstalls
     * are not tracked in mRunningTask.
     */
    public void executeUnInstall(String packageName) {

        if (!installExecutorService.isShutdown()) {
            installExecutorService.execute(new UnInstallRunner(packageName));
        }
    }

    /**
     * Builds a fresh list with one ExFileParcel per tracked APK path. The map's iterator is weakly
     * consistent, so a job added or finished during the loop may or may not appear. The order
     * follows the map, not submission order.
     */
    public List<ExFileParcel> pendingInstallList() {
        List<ExFileParcel> fileParcels = new ArrayList<>();
        for(InstallRunner runner : mRunningTask.values()){
            ExFileParcel fileParcel = new ExFileParcel(runner.mApkFilePath);
            fileParcels.add(fileParcel);
            if (DEBUG_LOG) {
                LogUtil.d("exvmosR", "pendingInstallList " + "fileParcel " + fileParcel);
            }
        }
        if (DEBUG_LOG) {
            LogUtil.d("exvmosR", "pendingInstallList " + fileParcels);
        }
        return fileParcels;
    }

    /* Uninstalls a package through PackageManager.deletePackage, called by reflection */
    public void uninstallPackage(String packagename) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Passes flags 0. The outcome goes only to observerdelete, whose callback is empty, so the
        // caller never learns the result.
        uninstallmethod.invoke(pm, packagename, observerdelete, 0);
    }

    private void installPackage(String apkPath) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        installPackage(new File(apkPath));
    }

    /**
     * Rejects a path that has no file behind it before the package manager is involved.
     */
    private void installPackage(File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        if(!file.exists())
            throw new IllegalArgumentException();

        installPackage(Uri.fromFile(file));
    }

    private void installPackage(Uri uri) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The install result is reported later through observer.packageInstalled, not through this
        // call's return value.
        method.invoke(pm, uri, observer, INSTALL_REPLACE_EXISTING, null);
    }

    /**
     * The "package" data scheme is needed because these broadcasts carry the package name as a
     * package: URI, and without a scheme the filter would match none of them. mContext comes from
     * initInstaller, so this must run after it.
     */
    void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        InstallBroadcastReceiver installBroadcastReceiver = new InstallBroadcastReceiver();
        mContext.registerReceiver(installBroadcastReceiver, intentFilter);
    }

    public void registerOnInstallListener(OnInstallListener installListener) {
        this.mInstallListener = installListener;
    }

    /**
     * Looks up and removes the entry in one synchronized step, so two callbacks for the same
     * package cannot both get the value. Returns null when the package is absent. The second log
     * reads the map outside the lock.
     */
    private String findAndRemoveIntallPkgFromList(String packageName) {
        String findResult;
        synchronized (mInstallList) {
            if (DEBUG_LOG) {
                LogUtil.d("exvmosR", "findAndRemoveIntallPkgFromList " + packageName + " in " + mInstallList);
            }
            findResult = mInstallList.get(packageName);
            if (findResult != null) {
                mInstallList.remove(packageName);
            }
        }
        if (DEBUG_LOG) {
            LogUtil.d("exvmosR", " find " + packageName + " as  " + findResult + ",remove from " + mInstallList);
        }
        return findResult;
    }



    /**
     * Despite the listener's parameter names, the start and result callbacks receive the APK path,
     * not a package name. The result is execute's code: 1 on success, -1 otherwise.
     */
    class InstallRunner implements Runnable {

        private String mApkFilePath;

        public InstallRunner(String apkFilePath) {
            this.mApkFilePath = apkFilePath;
        }
        @Override
        public void run() {
            try {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", "InstallRunner " + mApkFilePath);
                }
                if (mInstallListener != null) {
                    mInstallListener.onApkInstallStart(mApkFilePath);
                }

                int ret = install(mApkFilePath);
                if (mInstallListener != null) {
                    mInstallListener.onApkInstallResult(ret, mApkFilePath);
                }
                // Runs only after the listener returns. If install or a callback throws, the catch
                // skips this line and the path stays listed as pending.
                mRunningTask.remove(mApkFilePath, this);
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", mApkFilePath + " executeInstall remove " + mRunningTask + "");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Below API 21 the command uses pm's full path. From API 21 on it adds -i with the fixed
     * string in packageName and --user 0. Output lines are only logged, and an IOException is only
     * printed.
     */
    private void installByPmCmd(String apkFilePath) {

        String cmd;
        /* Quote the path so the shell takes it as one argument */
        String quotedPath = "'" + String.valueOf(apkFilePath).replace("'", "'\\''") + "'";
        if (Build.VERSION.SDK_INT <= 20) {
            cmd = "/system/bin/pm install -r -d " + quotedPath;
        } else {
            String packageName = "packageName";
            cmd = "pm install -r -d -i " + packageName + " --user 0 " + quotedPath;
        }
        if (DEBUG_LOG) {
            LogUtil.d("exvmosR", "installByPmCmd " + cmd);
        }
        String[] commandLine = new String[]{"/system/bin/sh", "-c", cmd};
        try {
            // Integer.MAX_VALUE makes performCommand keep every output line.
            List<String> result = performCommand(commandLine, Integer.MAX_VALUE);

            for (String line : result) {

                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", "installByPmCmd line " + line);
                }
            }
        } catch (IOException fe) {
            fe.printStackTrace();
        }

    }

    /**
     * Runs command directly, without a shell, and keeps up to linesToRead lines of standard
     * output, each lowercased and trimmed. Throws IOException on a nonzero exit code, on empty
     * output or on interruption. Streams are closed and the process destroyed whether it succeeds
     * or fails.
     */
    List<String> performCommand(final String[] command, final int linesToRead) throws IOException {
        List<String> result = new ArrayList<String>(20);
        BufferedReader in = null;
        Process process = null;
        InputStream inputStreamStd = null;
        InputStream inputStreamError = null;
        OutputStream os = null;
        String processOutput = null;
        try {
            process = openProcess(command);
            inputStreamStd = process.getInputStream();
            os = process.getOutputStream();
            inputStreamError = process.getErrorStream();
            in = new BufferedReader(new InputStreamReader(inputStreamStd));
            String line = null;
            // readLine runs before the size test, so one line past the limit is read and dropped.
            // With linesToRead 2 and three output lines, lines one and two are kept, line three is
            // read, the size test fails, and it is discarded.
            while (((line = in.readLine()) != null) && result.size() < linesToRead) {
                processOutput = line.toLowerCase().trim();
                result.add(processOutput);
            }
            // exitValue is only valid once the process has ended, so this wait must come before
            // it.
            process.waitFor();

            if (process.exitValue() != 0) {
                throw new IOException("Command line returned OS error code '" + process.exitValue()
                        + "' for command " + Arrays.asList(command));
            }

            if (result.size() == 0) {
                throw new IOException("Command line did not return any info "
                        + "for command " + Arrays.asList(command));
            }

        } catch (final InterruptedException e) {
            throw new IOException("Command line threw an InterruptedException '" + e.getMessage()
                    + "' " + "for command " + Arrays.asList(command));
        } finally {
            try {
                if (inputStreamStd != null) {
                    inputStreamStd.close();
                }
                if (os != null) {
                    os.close();
                }
                if (inputStreamError != null) {
                    inputStreamError.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                // ignore
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Opens a process with the given command line.
     *
     * @param command the command line
     * @return the opened process
     * @throws IOException if there was any problem on opening the process
     */
    Process openProcess(String[] command) throws IOException {
        return Runtime.getRuntime().exec(command);
    }

    /**
     * Installs through a root shell: it writes a pm install -r line and then exit to su's standard
     * input, waits, and reads standard error. Success is assumed unless that text contains
     * "Failure". The outcome is only logged, not returned, and every exception is swallowed.
     */
    public void silentInstall(String apkFilePath) {
        boolean result = false;
        DataOutputStream dos = null;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            /* Quote the path so the shell takes it as one argument */
            String command = "pm install -r '" + String.valueOf(apkFilePath).replace("'", "'\\''") + "'\n";
            dos.write(command.getBytes(Charset.forName("utf-8")));
            dos.flush();
            // Without exit the su shell keeps waiting for input, and waitFor would not return.
            dos.writeBytes("exit\n");
            dos.flush();
            process.waitFor();
            String msg = "";
            bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", "line " + line);
                }
                msg += line;
            }

            if (!msg.contains("Failure")) {
                result = true;
            }

        } catch (Exception e) {
            if (DEBUG_LOG) {
                LogUtil.d("exvmosR", e.getMessage());
            }
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", e.getMessage());
                }
            }
            if (process != null) {
                process.destroy();
            }
        }


        if (DEBUG_LOG) {
            LogUtil.d("exvmosR", "result " + result);
        }
    }

    /**
     * pm is run without a shell, so the path is passed as a single argument and needs no quoting.
     * -r replaces an installed app and -d allows a lower version code.
     */
    private int install(String apkFilePath) {
        String[] cmd = new String[]{"/system/bin/pm", "install", "-r", "-d", apkFilePath};
        if (DEBUG_LOG) {
            LogUtil.d("exvmosR", "cmd------------- " + Arrays.asList(cmd));
        }

        return execute(cmd);
    }

    /**
     * Returns execute's code: 1 when pm prints a Success line, otherwise -1.
     */
    private int unInstall(String packageName) {
        String[] cmd = new String[]{"/system/bin/pm", "uninstall", packageName};

        return execute(cmd);
    }

    /**
     * Callbacks arrive on the worker thread or a binder thread, never on the caller's thread.
     * InstallRunner passes an APK path, while the install observer passes the value from
     * mInstallList, which may be null.
     */
    public interface OnInstallListener {

        void onApkInstallStart(String packageName);

        void onApkInstallResult(int result, String packageName);

        void onApkUnInstallStart(String packageName);

        void onApkUnInstallResult(int result, String packageName);
    }


    /**
     * Only logs the name of an added package, taken from the package: URI. Removal broadcasts
     * match the filter but are ignored.
     */
    class InstallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PackageManager packageManager = context.getPackageManager();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                Uri data = intent.getData();

                if (data == null) {

                    return;
                }
                String pkgName = data.getSchemeSpecificPart();
                if (pkgName == null) {
                    return;
                }
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", "InstallBroadcastReceiver " + "packageName:" + pkgName);
                }

            }
        }
    }


    /**
     * Needed only to satisfy deletePackage's observer parameter; the reported name and code are
     * discarded.
     */
    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String arg0, int arg1) throws RemoteException {

        }
    }

    /* Observer when install package */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        /**
         * Called with the package name when an install made through the reflective installPackage
         * finishes. The listener is called even when no entry was found, and then it receives null
         * as the name.
         */
        @Override
        public void packageInstalled(String packageName, int returnCode)
                throws RemoteException {
            /* Remove from pending list */
            String findResult = findAndRemoveIntallPkgFromList(packageName);

            if (findResult == null) {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosR", "may be lost by a mistake");
                }
            }

            if (mInstallListener != null) {
                mInstallListener.onApkInstallResult(returnCode, findResult);
            }
            if (DEBUG_LOG) {
                LogUtil.d("exvmosR", "packageInstalled " + findResult + " returnCode " + returnCode);
            }
        }
    }


    /**
     * Reports start and then execute's result for the package name. Unlike InstallRunner, it adds
     * no entry to mRunningTask.
     */
    class UnInstallRunner implements Runnable {

        private String mPackageName;

        public UnInstallRunner(String packageName) {
            this.mPackageName = packageName;
        }

        @Override
        public void run() {
        try {
            if (mInstallListener != null) {
                mInstallListener.onApkUnInstallStart(mPackageName);
            }
             int ret = unInstall(this.mPackageName);
            if (mInstallListener != null) {
                mInstallListener.onApkUnInstallResult(ret, this.mPackageName);
            }

        } catch (Exception e) {
            e.printStackTrace();
                }
        }
    }

    /* Runs a pm command; returns 1 when a line of its output is "Success", else -1 */
    private int execute(String cmd){
        // Trims the string, then splits on runs of whitespace: " pm uninstall com.a " becomes [pm,
        // uninstall, com.a]. An argument that contains a space cannot be passed this way.
        return execute(cmd.trim().split("\\s+"));
    }

    /**
     * Reads all of standard output, then all of standard error. Within each stream the lines are
     * joined with no separator. Returns 1 only when a line of standard output is "Success", -1 on
     * any other output, and -1 on IOException.
     */
    private int execute(String[] cmd){
        int ret = -1;
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        Timer timertemp = null;
        try {
             process = runtime.exec(cmd);

            final InputStream errorInput = process.getErrorStream();
            final InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String msg = "";
            String line;
            boolean success = false;
            if (DEBUG_LOG) {
                LogUtil.d("exvmosRexe", "read-------- " + msg);
            }
            // A 90-second watchdog closes both streams if the command hangs, which ends the
            // blocking reads. The resulting IOException lands in the catch below and yields -1.
            Timer timer = new Timer();
            timertemp = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    /* Close the streams if the command hangs */
                    if (DEBUG_LOG) {
                        LogUtil.d("exvmosRexe", "timeout--------to close ");
                    }
                    try {
                        if (errorInput != null) {
                            errorInput.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 90 * 1000);

            // Standard output is drained fully before standard error is read.
            while ((line = bufferedReader.readLine()) != null) {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosRexe", "nor-------- " + line);
                }
                msg += line;
                if (line.trim().equals("Success")) {
                    success = true;
                }
            }

            if (DEBUG_LOG) {
                LogUtil.d("exvmosRexe", "result-------- " + msg);
            }
            BufferedReader errorBufferedReader = new BufferedReader(new InputStreamReader(errorInput));
            String errorMsg = "";
            while ((line = errorBufferedReader.readLine()) != null) {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosRexe", "err-------- " + line);
                }
                errorMsg += line;
            }

            if (DEBUG_LOG) {
                LogUtil.d("exvmosRexe", "error-------- " + errorMsg);
            }
            // Cancelling ends the timer's thread; if this line is not reached, the catch cancels
            // it instead.
            timertemp.cancel();

            // A status line printed before or after "Success" still counts as success.
            if (success) {
                ret = 1;
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosRexe", "install: Success");
                }
            } else {
                if (DEBUG_LOG) {
                    LogUtil.d("exvmosRexe", "install: error "+errorMsg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (DEBUG_LOG) {
                LogUtil.d("exvmosRexe", "except--------wait too long time ");
            }
            if (timertemp != null) {
                timertemp.cancel();
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return ret;
    }
}
