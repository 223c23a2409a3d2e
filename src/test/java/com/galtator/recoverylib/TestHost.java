package com.galtator.recoverylib;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.galtator.recoverylib.bean.FilePathBean;
import com.galtator.recoverylib.listener.RecoveryManagerInit;
import com.galtator.recoverylib.service.UninstallAppBack;
import com.galtator.recoverylib.utils.InstallCallBack;

import org.robolectric.shadows.ShadowStatFs;

import com.galtator.recoverylib.bean.FileBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The host side of the recovery library for tests, in place of RecoveryInfoListener (which nothing
 * in the program creates): VM 1 laid out under a root folder (the app's data folder, or a temporary
 * one) as the app lays out its VMs (osimg/r/ot01/ with data/data, sdcard/...), the public backup
 * folder beside it, and SDK code 27 (a 7.1 ROM), so its backups live in the subfolder "27".
 */
public class TestHost implements RecoveryManagerInit {
    public final File vmRoot;
    public final File backupRoot;
    private final Context context;

    public TestHost(Context context, File root) {
        this.context = context;
        vmRoot = new File(root, "osimg/r/ot01");
        backupRoot = new File(root, "sdcard/VMOSfiletransferstation/Vmos_Backups");
        vmRoot.mkdirs();
        // the selection and the copy check the free space of the data partition
        Environment.getDataDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        RecoveryManagerDialogUtils.getInstance().setRecoveryManagerInit(this);
    }

    public File backupsOfVm() {
        return new File(backupRoot, "27");
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file of the VM as the host lists it for the selection dialog (path relative to the VM). */
    public static FileBean file(String path) {
        return new Gson().fromJson("{\"path\":\"" + path + "\"}", FileBean.class);
    }

    /** A finished backup as BackupsService leaves it: its archive, list and marker file. */
    public static File backup(File folder, String name) throws Exception {
        File dir = new File(folder, name);
        write(new File(dir, "music.zip"), "zip");
        write(new File(dir, "music.info"), "[{\"fileName\":\"a.mp3\",\"filePath\":\"sdcard/Music/a.mp3\"}]");
        write(new File(dir, "exprot_succeed.txt"), "{\"dateDir\":\"" + name + "\",\"backupsSize\":3}");
        return dir;
    }

    @Override
    public FilePathBean getFilePath() {
        String path = vmRoot.getAbsolutePath() + File.separator;
        FilePathBean bean = new FilePathBean();
        bean.setDataDir(path);
        bean.setVmos_Backups_Dir(backupRoot.getAbsolutePath() + File.separator);
        bean.setVmos_Recovery_Dir(path + "sdcard/recovery/");
        bean.setSDPath(path + "sdcard/Android/data/");
        bean.setSDImagePath(context.getCacheDir().getAbsolutePath() + File.separator);
        bean.setRecoveryPath(bean.getVmos_Recovery_Dir());
        bean.setInteriorPath(path + "data/data/");
        bean.setObbPath(path + "sdcard/Android/obb/");
        return bean;
    }

    @Override
    public int getVmosSDKCode() {
        return 27;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String APPLICATION_ID() {
        return context.getPackageName();
    }

    @Override
    public void apkInstall(List<String> list, InstallCallBack installCallBack) {
    }

    @Override
    public void closeVm() {
    }

    @Override
    public void postEventStatistics(String str) {
    }

    @Override
    public void postStartupFailure(String str, int i) {
    }

    @Override
    public void sendMediaFileData(String str) {
    }

    @Override
    public void uninstallApp(String str, UninstallAppBack uninstallAppBack) {
    }

    @Override
    public void vmosAppClose(String str) {
    }

    @Override
    public void sendAppEventKafkaMessage(String type, String data, String str) {
    }

    /** The dialog that waits for the VM's apps and media; the test answers on it. */
    public Handler backupsDialog;

    @Override
    public void sendBackupsData(Handler handler) {
        backupsDialog = handler;
    }
}
