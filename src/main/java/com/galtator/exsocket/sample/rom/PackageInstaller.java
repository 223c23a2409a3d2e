package com.galtator.exsocket.sample.rom;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that runs pm install and uninstall commands one at a time and reports
 * progress through InstallListener. init must be called before install or uninstall, because the
 * executor is created there.
 */
public class PackageInstaller {

  private static PackageInstaller instance = null;
  private PackageManager packageManager;
  private InstallListener listener;
  private PackageInstallObserver installObserver;
  private PackageDeleteObserver deleteObserver;
  private Context context;
  private Method installPackageMethod;
  private Method deletePackageMethod;
  private ExecutorService executor;

  public final int VERSION = 2;

  /**
   * Maps a package name to its original path. It is guarded by its own monitor because the
   * observer callback arrives on a binder thread.
   */
  private ArrayMap<String, String> pendingPackages = new ArrayMap<>();

  /**
   * Lazy creation without synchronization; two threads calling this first at the same time can
   * each get a different instance.
   */
  public static PackageInstaller getInstance() {
    if (null == instance) {
      instance = new PackageInstaller();
    }
    return instance;
  }

  public void init(Context context) {
    int num = Runtime.getRuntime().availableProcessors();
    // A single thread keeps commands in order, so an install and an uninstall never run
    // concurrently.
    this.executor = Executors.newSingleThreadExecutor();
    this.context = context;
    packageManager = context.getPackageManager();
    installObserver = new PackageInstallObserver();
    deleteObserver = new PackageDeleteObserver();
    Class[] paramTypes1 =
        new Class[] {
          android.net.Uri.class,
          android.content.pm.IPackageInstallObserver.class,
          int.class,
          String.class
        };
    Class[] paramTypes2 =
        new Class[] {String.class, android.content.pm.IPackageDeleteObserver.class, int.class};

    // The reflected methods stay null if lookup fails; the shown install and uninstall paths use
    // the shell command and do not call them.
    try {
      installPackageMethod =
          packageManager.getClass().getMethod("installPackage", paramTypes1);
      deletePackageMethod = packageManager.getClass().getMethod("deletePackage", paramTypes2);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  public void installPackage(final String packageName) {
    if (!executor.isShutdown()) {
      executor.execute(new InstallRunner(packageName));
    }
  }

  public void uninstallPackage(String packageName) {
    if (!executor.isShutdown()) {
      executor.execute(new UninstallRunner(packageName));
    }
  }

  public void setListener(InstallListener listener) {
    this.listener = listener;
  }

  public interface InstallListener {
    void onInstallStart(String packageName);

    void onInstallFinished(int returnCode, String packageName);

    void onUninstallStart(String packageName);

    void onUninstallFinished(int returnCode, String packageName);
  }

  class PackageInstallObserver extends IPackageInstallObserver.Stub {

    @Override
    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
      // Returns null when no pending entry matches, and the listener then gets null as the package
      // argument.
      String origPath = removePendingPackage(packageName);
      if (origPath == null) {
        if (Flags.enabled) {
          LogUtils.logDebug("exvmosR", "may be lost by a mistake");
        }
      }
      if (listener != null) {
        listener.onInstallFinished(returnCode, origPath);
      }
      if (Flags.enabled) {
        LogUtils.logDebug("exvmosR", "packageInstalled " + origPath + " returnCode " + returnCode);
      }
    }
  }

  class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
    @Override
    public void packageDeleted(String packageName, int returnCode) throws RemoteException {
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Private Methods
  ///////////////////////////////////////////////////////////////////////////
  private String removePendingPackage(String origPath) {
    String pkgName = null;
    synchronized (pendingPackages) {
      if (Flags.enabled) {
        LogUtils.logDebug("exvmosR", "findAndRemoveIntallPkgFromList " + origPath + " in " + pendingPackages);
      }
      pkgName = pendingPackages.get(origPath);
      if (pkgName != null) {
        pendingPackages.remove(origPath);
      }
    }
    if (Flags.enabled) {
      LogUtils.logDebug("exvmosR", " find " + origPath + " as  " + pkgName + ",remove from " + pendingPackages);
    }
    return pkgName;
  }

  class UninstallRunner implements Runnable {
    private String packageName;

    public UninstallRunner(String packageName) {
      this.packageName = packageName;
    }

    @Override
    public void run() {
      // Stays -1 if the command cannot be started. An exception from a listener skips the finished
      // callback.
      int returnCode = -1;
      try {
        if (listener != null) {
          listener.onUninstallStart(packageName);
        }
        returnCode = runUninstallCommand(packageName);
        if (listener != null) {
          listener.onUninstallFinished(returnCode, packageName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  class InstallRunner implements Runnable {
    private String packageName;

    public InstallRunner(String packageName) {
      this.packageName = packageName;
    }

    @Override
    public void run() {
      int returnCode = -1;
      try {
        if (Flags.enabled) {
          LogUtils.logDebug("exvmosR", "InstallRunner " + packageName);
        }
        if (listener != null) {
          listener.onInstallStart(packageName);
        }
        returnCode = runInstallCommand(packageName);
        if (listener != null) {
          listener.onInstallFinished(returnCode, packageName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private int runInstallCommand(String apkPath) {

    // -r replaces an existing app and -d allows a version downgrade. This string is only for the
    // log; the array below is what runs.
    String cmd = "/system/bin/pm install -r -d " + apkPath;
    if (Flags.enabled) {
      LogUtils.logDebug("exvmosR", "cmd------------- " + cmd);
    }
    // Passing an argument array avoids shell parsing, so a path with spaces stays one argument.
    int res = execCommand(new String[] {"/system/bin/pm", "install", "-r", "-d", apkPath});
    return res;
  }

  private int runUninstallCommand(String apkPath) {

    int res = execCommand(new String[] {"/system/bin/pm", "uninstall", apkPath});
    return res;
  }

  /**
   * Splits on whitespace, so an argument containing spaces would be broken into several tokens.
   */
  private int execCommand(String cmd) {
    StringTokenizer st = new StringTokenizer(cmd);
    String[] cmdArray = new String[st.countTokens()];
    for (int i = 0; st.hasMoreTokens(); i++) {
      cmdArray[i] = st.nextToken();
    }
    return execCommand(cmdArray);
  }

  private int execCommand(String[] cmd) {
    int res = -1;
    Runtime runtime = Runtime.getRuntime();
    Process exec = null;
    try {
      // Result is 1 only when a line of stdout equals "Success"; any other output or an
      // IOException gives -1.
      exec = runtime.exec(cmd);
      InputStream errorStream = exec.getErrorStream();
      InputStream inputStream = exec.getInputStream();
      // stdout is drained fully before stderr. A process that fills the stderr pipe first could
      // block this read.
      BufferedReader outputReader = new BufferedReader(new InputStreamReader(inputStream));
      String errorOutput = "";
      String output = "";
      String line;
      boolean success = false;
      while ((line = outputReader.readLine()) != null) {
        output += line;
        if (line.trim().equals("Success")) {
          success = true;
        }
      }

      BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
      String errorLine;
      while ((errorLine = errorReader.readLine()) != null) {
        errorOutput += errorLine;
      }
      outputReader.close();
      errorReader.close();
      exec.getOutputStream().close();
      exec.waitFor();
      if (success) {
        res = 1;
        if (Flags.enabled) {
          LogUtils.logDebug("exvmosR", "install: Success");
        }
      } else {
        res = -1;
        if (Flags.enabled) {
          LogUtils.logDebug("exvmosR", "install: error " + errorOutput);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      if (exec != null) {
        exec.destroy();
      }
    }

    return res;
  }
}
