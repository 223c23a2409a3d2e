/*
 * Installs a local APK into a virtual ROM and reports progress through listener state codes.
 * Construction registers the task for engine results on its ROM id, and running the thread asks
 * the engine to launch the target package. A launch result with status 4 reports the app as opened
 * and unregisters. Any other launch status triggers install, which copies the APK into the ROM's
 * directory and asks the engine to install it. Install results arrive as response 7 and are
 * matched to the copied file name, then reported as success or failure before the task
 * unregisters.
 */
package com.galtator.pro.modules.mydownload;

import android.content.Context;
import android.text.TextUtils;

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.ExEngineServer;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.utillibrary.DBLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class InstallApkToRomTask extends Thread implements ExEngineServer.OnEngineMessageListener {

    Context mContext;
    public static String TAG = "InstallApkToRomTask";
    InstallBean installBean;
    /**
     * Name of the copied APK, set by install; installCallBack matches engine results against it.
     */
    String romApkName;
    String mPackageName;
    InstallApkToRomListener installApkToRomListener;

    public static class InstallBean {
        public int romId;
        public String fileName;
        public String apkFilePath;
    }

    public interface InstallApkToRomListener {

        /**
         * States 1 to 5 mark progress in order; 100 and above mark failures.
         */
        int INSTALL_STATE_COPYING = 1;
        int INSTALL_STATE_START = 2;
        int INSTALL_STATE_ING = 3;
        int INSTALL_STATE_SUCCESS = 4;
        int INSTALL_STATE_OPEN_SUCCESS = 5;
        int INSTALL_STATE_ERROR_COPY_FILE = 100;
        int INSTALL_STATE_ERROR_INSTALL = 101;

        void callBackState(int romId, int state);
    }

    public void setInstallApkToRomListener(InstallApkToRomListener installApkToRomListener) {
        this.installApkToRomListener = installApkToRomListener;
    }

    public InstallApkToRomTask(Context context, InstallBean installBean, String packName) {
        this.installBean = installBean;
        this.mPackageName = packName;
        this.mContext = context;
        // Registration happens here, so results for this ROM can arrive before start is called.
        SampleEngineServer.getInstance().addOnEngineMessageListener(installBean.romId, this);
    }

    @Override
    public void run() {
        super.run();
        luanchApp();
    }

    public void luanchApp() {
        // onReceiveResult recognises this launch's result by the same 100 in mediaType.
        SampleEngineServer.getInstance().launchApp(installBean.romId, mPackageName, 100);
    }

    public void install() {
        if (installApkToRomListener != null) {
            installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_COPYING);
        }
        romApkName = copyFile(mContext, installBean.apkFilePath, installBean.fileName, installBean.romId);
        // copyFile returns an empty name on any failure, so a copy error is reported and no
        // install is sent.
        if (TextUtils.isEmpty(romApkName)) {
            if (installApkToRomListener != null) {
                installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_ERROR_COPY_FILE);
            }
            SampleEngineServer.getInstance().removeOnEngineMessageListener(installBean.romId, this);
        } else {
            if (installApkToRomListener != null) {
                installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_START);
            }
            sendVmInstall(installBean.romId, romApkName);
        }
    }

    public static void sendVmInstall(int romId, String romApkName) {
        // Only the file name returned by copyFile is appended to this fixed directory.
        String romApkPath = "/sdcard/VMOSfiletransferstation/" + romApkName;
        log("end  romApkPath:" + romApkPath);
        //安装app到rom中
        SampleEngineServer.getInstance().installAppInRom(romId, romApkPath);
    }

    public String copyFile(Context context, String apkFile, String fileName, int romId) {
        InputStream inStream = null;
        OutputStream outStream = null;
        String name = "";
        try {
            // Removes all whitespace, backslashes and forward slashes so the name stays a single
            // path segment, e.g. " my app/v2.apk" becomes "myappv2.apk".
            fileName = fileName.trim().replaceAll("\\s*", "").replaceAll("\\\\", "").replaceAll("\\/", "");
            File apkFileName = new File(InstallUtil.getVmPathDir(context, romId) + fileName);
            // An existing file is not overwritten; InstallUtil supplies another output file from
            // the base name and extension. A name without a dot has an empty extension.
            if (apkFileName.exists()) {
                int i = fileName.lastIndexOf(".");
                if (i < 0) i = fileName.length();
                apkFileName = InstallUtil.getOutFile(context, romId, 1, fileName.substring(0, i), fileName.substring(i));
            }
            apkFileName.getParentFile().mkdirs();
            outStream = new FileOutputStream(apkFileName);
            inStream = new FileInputStream(new File(apkFile));
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream, and a 0 also ends the loop.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
            inStream.close();
            outStream.close();
            log("end  :");
            // name is set only after the whole copy succeeds, so any exception leaves it empty.
            name = apkFileName.getName();
        } catch (Exception e) {
            e.printStackTrace();
            log("e  :" + e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return name;
    }

    @Override
    public void onReceiveMessage(int what, int arg1, int arg2, List obj) {

    }

    @Override
    public void onReceiveResult(ResultParcel result) {
        log("" + result);
        int romId = result.romId;
        // Results for other ROM ids are ignored.
        if (romId != installBean.romId) {
            return;
        }
        // A response of 23 that carries the mediaType 100 sent by luanchApp is treated as the
        // launch result; any status other than 4 leads to install.
        if (23 == result.response && result.mediaType == 100) {
            if (result.status == 4) {
                if (installApkToRomListener != null) {
                    installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_OPEN_SUCCESS);
                }
                SampleEngineServer.getInstance().removeOnEngineMessageListener(romId, this);
            } else {
                install();
            }
        } else if (7 == result.response) {
            // Response 7 carries install progress and is routed to installCallBack.
            installCallBack(result);
        }
    }

    /**
     * 安装到rom中的回调
     */
    public void installCallBack(ResultParcel result) {
        int romId = result.romId;
        // Only results whose APK path contains the copied name are handled, so results for other
        // APKs are ignored.
        if ((!TextUtils.isEmpty(result.mApkFile) && !TextUtils.isEmpty(romApkName) && result.mApkFile.contains(romApkName))) {

            // -1000 is reported as in progress and keeps the task registered; 1 and -25 both count
            // as success; any other status counts as failure.
            if (result.status == -1000) {
                if (installApkToRomListener != null) {
                    installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_ING);
                }
            } else if (result.status == 1 || result.status == -25) {
                if (installApkToRomListener != null) {
                    // Unregistering happens whether or not a listener is set.
                    installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_SUCCESS);
                }
                SampleEngineServer.getInstance().removeOnEngineMessageListener(romId, this);
            } else {
                if (installApkToRomListener != null) {
                    installApkToRomListener.callBackState(installBean.romId, InstallApkToRomListener.INSTALL_STATE_ERROR_INSTALL);
                }
                SampleEngineServer.getInstance().removeOnEngineMessageListener(romId, this);

            }
        }
    }

    /**
     * All logging goes through DBLogUtil under TAG.
     */
    public static void log(String content) {
        DBLogUtil.d(TAG, content);
    }
}
