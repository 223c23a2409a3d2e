/*
 * Connects the backup/restore library to the VM engine. It supplies paths and an SDK level for the
 * current VM and forwards uninstall, install, scan and backup queries to SampleEngineServer under
 * the VM's local id. The engine's asynchronous results come back as callbacks or Handler messages.
 * initRecoveryInfoListener registers for engine connect events and sets the VM; once connected, it
 * subscribes to that VM's engine messages. Each request stores its callback or Handler in a field,
 * and onReceiveResult routes responses to it, so only the latest one of each kind receives
 * results. Methods using vmInfo require a non-null VmInfo to have been set first.
 */
package com.galtator.pro.fileUtil;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.ExEngineServer;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.utils.VmStateUtil;
import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.FilePathBean;
import com.galtator.recoverylib.listener.RecoveryManagerInit;
import com.galtator.recoverylib.service.UninstallAppBack;
import com.galtator.recoverylib.utils.FileQueryUtil;
import com.galtator.recoverylib.utils.InstallCallBack;
import com.galtator.utillibrary.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecoveryInfoListener implements RecoveryManagerInit, ExEngineServer.OnEngineMessageListener, ExEngineServer.OnEngineConnectListener {
    private static final String TAG = RecoveryInfoListener.class.getSimpleName();
    private VmInfo vmInfo;
    private String sdPath;
    private Context mContext;
    private FilePathBean pathBean;
    private UninstallAppBack uninstallAppBack;
    private InstallCallBack installCallBack;
    private Handler handlerDialog;
    private volatile boolean engineConnected;

    public static RecoveryInfoListener getInstance() {
        return SingletonClassInstance.manage;
    }

    private static class SingletonClassInstance {
        private static final RecoveryInfoListener manage = new RecoveryInfoListener();
    }


    /**
     * The message listener is keyed by the VM's local id. It is registered here if a VM was set
     * before the connection; a VM set later is subscribed by PathSwitcho.
     */
    @Override
    public void onEngineConnected() {
        Log.e(TAG, "onEngineConnected");
        engineConnected = true;
        if (vmInfo != null) {
            SampleEngineServer.getInstance().addOnEngineMessageListener(vmInfo.getLocalId(), this);
        }
    }

    @Override
    public void onEngineDisconnected() {
        Log.e(TAG, "onEngineDisconnected");
        engineConnected = false;
        if (vmInfo != null) {
            SampleEngineServer.getInstance().removeOnEngineMessageListener(vmInfo.getLocalId(), this);
        }
    }

    @Override
    public void onReceiveResult(ResultParcel result) {
        Log.e(TAG, "收到消息ResultParcel");
        // Results for other ROMs are ignored, and any positive err drops the result before
        // parsing.
        if (vmInfo.getLocalId() != result.romId) return;
        if (result.err > 0) {
            return;
        }
        Log.e(TAG, "收到消息ResultParcel-----ok");
        List<String> pathList = new ArrayList<>();
        try {
            // If the cast or iteration fails, pathList keeps whatever was collected so far
            // (possibly nothing) and routing still continues.
            List<ExFileParcel> list = (List<ExFileParcel>) result.list;
            for (ExFileParcel item : list) {
                pathList.add(item.filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "收到消息pathList----->" + pathList.size());
        if (result.response == 2) {
            try {
                // Response 2: app info built from the paths is sent to the dialog handler as
                // what=4.
                sendData(FileQueryUtil.getAppInfo(MyApp.getInstance(), pathList), 4);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (result.response == 14) {
            // Response 14: the status goes to the uninstall callback unless it equals -1001.
            if (result.status != -1001 && uninstallAppBack != null) {
                uninstallAppBack.uninstallApp(result.status);
            }

        } else if (result.response == 7) {
            // Response 7: status -1000 is ignored; 1 or -25 count as success and any other status
            // as failure.
            if (result.status != -1000) {
                if (result.status == 1 || result.status == -25) {
                    if (installCallBack != null) {
                        installCallBack.installSuccess("");
                    }
                } else if (installCallBack != null) {
                    installCallBack.installFailure("", "", new Throwable("installFailure"));
                }
            }
        } else if (result.response == 4) {
            // Response 4 with mediaType 200 sorts existing files by extension: mp3 files are
            // queried as type 2 and sent as what=3, mp4 files as type 3 and sent as what=2.
            // mediaType 100 sends every path, queried as type 1, as what=1.
            if (result.mediaType == 200) {
                List<String> dataMp4List = new ArrayList<>();
                List<String> dataMp3List = new ArrayList<>();
                for (String item : pathList) {
                    // Paths from the engine are VM-relative, so they are prefixed with the data
                    // dir to check them on the host; missing files are skipped.
                    String mediaFile = getFilePath().getDataDir() + item;
                    File file = new File(mediaFile);
                    if (!file.exists()) continue;
                    // Lowercasing lets "clip.MP4" match too; a file matches by its name's ending
                    // alone.
                    String name = file.getName().toLowerCase();
                    if (name.endsWith("mp3")) {
                        dataMp3List.add(item);
                    }
                    if (name.endsWith("mp4")) {
                        dataMp4List.add(item);
                    }
                }
                sendData(FileQueryUtil.queryVMdata(dataMp3List, 2), 3);
                sendData(FileQueryUtil.queryVMdata(dataMp4List, 3), 2);
            } else if (result.mediaType == 100) {
                sendData(FileQueryUtil.queryVMdata(pathList, 1), 1);
            }
        }
    }

    /**
     * Results are dropped when no handler has been given through sendBackupsData or the query
     * produced null; what tells the receiver which category the BackupsBean holds.
     */
    private void sendData(BackupsBean data, int what) {
        Log.e(TAG, "发送消息回去----->BackupsBean");
        if (handlerDialog == null || data == null) return;
        Message message = new Message();
        message.what = what;
        message.obj = data;
        handlerDialog.sendMessage(message);
    }

    @Override
    public void onReceiveMessage(int response, int status, int dataType, List list) {

    }

    @Override
    public void postEventStatistics(String eventCode) {
    }

    @Override
    public void postStartupFailure(String vmCode, int type) {
    }


    @Override
    public void sendAppEventKafkaMessage(String packageType, String appInfoJson, String usetimes) {
    }

    @Override
    public void vmosAppClose(String tag) {
    }

    /**
     * 设置 Path
     */
    public void initRecoveryInfoListener(Context context, VmInfo vmInfo) {
        // Context and sdPath must be set before PathSwitcho, because getFilePathBean reads both.
        mContext = context;
        sdPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        // Registering here means onEngineConnected will later subscribe this object to the current
        // VM's results.
        SampleEngineServer.getInstance().addOnEngineConnectListener(this);
        if (vmInfo != null) {
            PathSwitcho(vmInfo);
        }
    }


    /**
     * 切换Path
     */
    public void PathSwitcho(VmInfo vmInfo) {
        // A null VmInfo is ignored, keeping the previous VM and paths.
        if (vmInfo == null) return;
        VmInfo oldVmInfo = this.vmInfo;
        if (engineConnected && (oldVmInfo == null || oldVmInfo.getLocalId() != vmInfo.getLocalId())) {
            if (oldVmInfo != null) {
                SampleEngineServer.getInstance().removeOnEngineMessageListener(oldVmInfo.getLocalId(), this);
            }
            SampleEngineServer.getInstance().addOnEngineMessageListener(vmInfo.getLocalId(), this);
        }
        this.vmInfo = vmInfo;
        int localId = vmInfo.getLocalId();
        pathBean = getFilePathBean(getVmPathDir(localId));  //设置当前Vm的临时路径和备份路径
    }

    private String getVmPathDir(int localId) {
        return String.format("ot%02x", localId);
    }

    private FilePathBean getFilePathBean(String dirName) {
        if (mContext == null) return new FilePathBean();
        String path = mContext.getApplicationInfo().dataDir + "/osimg/r/" + dirName + File.separator;
        FilePathBean pathBean = new FilePathBean();
        pathBean.setDataDir(path);

        // Backups go to shared external storage; the other paths sit inside the VM directory,
        // except the image path, which is the app cache dir. The recovery path repeats
        // Vmos_Recovery_Dir.
        pathBean.setVmos_Backups_Dir(sdPath + "/VMOSfiletransferstation/Vmos_Backups/");
        pathBean.setVmos_Recovery_Dir(path + "sdcard/recovery/");
        pathBean.setSDPath(path + "sdcard/Android/data/");
        pathBean.setSDImagePath(mContext.getCacheDir().getAbsolutePath() + File.separator);
        pathBean.setRecoveryPath(pathBean.getVmos_Recovery_Dir());
        pathBean.setInteriorPath(path + "data/data/");
        pathBean.setObbPath(path + "sdcard/Android/obb/");
        return pathBean;
    }

    @Override
    public int getVmosSDKCode() {
        // Maps the ROM system version by substring: "7.1.2" contains "7.1" and gives 27, "5.1.1"
        // gives 22. Any other version, or no VM set, gives 0. "5.1" is checked first.
        if (vmInfo != null) {
            String sysVersion = vmInfo.getRomInfo().getSystemVersion();
            if (sysVersion.contains("5.1")) {
                return 22;
            } else if (sysVersion.contains("7.1")) {
                return 27;
            }
        }
        return 0;
    }

    @Override
    public String APPLICATION_ID() {
        return "com.galtator.ggp";
    }

    @Override
    public void closeVm() {
        // Sends an action to the VM's socket client, then records shutdown mode 2 for the same
        // local id.
        SocketServer.get().sendActionToClient(vmInfo.getLocalId(), 1015);
        VmStateUtil.setShutdownMode(2, vmInfo.getLocalId());
    }

    @Override
    public void sendMediaFileData(String path) {
        //通知底层更新此路径图片到相册
        LogUtil.d(TAG, "通知ROM扫描此文件：：" + path);
        SampleEngineServer.getInstance().scanRomFile(vmInfo.getLocalId(), path);
    }

    @Override
    public void sendBackupsData(Handler handler) {
        // The handler must be stored before the queries are sent, so their asynchronous results,
        // which reach it through onReceiveResult and sendData, are not dropped.
        handlerDialog = handler;
        SampleEngineServer.getInstance().readRomsPkgList(vmInfo.getLocalId());
        SampleEngineServer.getInstance().queryAllFilesByType(vmInfo.getLocalId(), 100);
        SampleEngineServer.getInstance().queryAllFilesByType(vmInfo.getLocalId(), 200);
    }

    @Override
    public FilePathBean getFilePath() {
        return pathBean != null ? pathBean : new FilePathBean();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void uninstallApp(String packageName, UninstallAppBack uninstallAppBack) {
        LogUtil.e(TAG, "删除APP：：" + packageName);
        // The callback is stored before the request, so the response-14 result can reach it.
        this.uninstallAppBack = uninstallAppBack;
        SampleEngineServer.getInstance().uninstallAppInRom(vmInfo.getLocalId(), packageName);
    }

    @Override
    public void apkInstall(List<String> cachePathList, InstallCallBack installCallBack) {
        // Only the first cached path is installed. An empty list throws inside the try, so nothing
        // is sent, yet the callback has already been stored.
        try {
            this.installCallBack = installCallBack;
            String path = cachePathList.get(0);
            LogUtil.e(TAG, "安装路径：：：" + path);
            SampleEngineServer.getInstance().installAppInRom(vmInfo.getLocalId(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
