/*
 * Keeps the home screen's list of installed virtual machines in step with their client processes,
 * and turns socket messages from those processes into UI work. listenVmStatus must run first: it
 * starts and connects the engine exchange service, loads the list from conf/existVm.json with
 * every status reset, and registers this object for connection events and for each action code.
 * Disconnects and incoming messages are reposted to the main handler, where they update
 * existVmInfoList, refresh the view given by setView, or open dialogs on the matching activity. A
 * storage-permission request can split the file-manager path in two, and clientIdTemp carries the
 * client id across to onRequestPermissionsResult.
 */
package com.galtator.pro.vmsupport;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galtator.commonuilibrary.CommonDialog;
import com.galtator.core.utils.ProcessUtil;
import com.galtator.core.utils.ScreenUtil;
import com.galtator.exsocket.ExConstants;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.mvplibrary.ActPermissionManager;
import com.galtator.mvplibrary.OnRequestPermissionCallback;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.activities.main.fragments.vmlist.VmListContract;
import com.galtator.pro.activities.renderer.RendererActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.FileSocketMessage;
import com.galtator.pro.fileUtil.PathFileListener;
import com.galtator.pro.fileUtil.SetInfoListener;
import com.galtator.pro.settings.SetDialogManagerUtils;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseActivityLifecycle;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 多开服务端处socket消息处理，主要处理 界面各种显示逻辑
 */
public class VmClientMsgHandler implements SocketServer.OnClientStatusChangedListener,OnSocketDataReceivedListener, OnRequestPermissionCallback {
    /**
     * Set from outside through setView and may stay null; notifyVmUi checks it before every
     * refresh.
     */
    private VmListContract.View view;
    /**
     * Null until listenVmStatus loads it. Entries are replaced in place and appended to, but never
     * removed.
     */
    private List<VmInfo> existVmInfoList;
    /**
     * Client id saved while the storage-permission dialog is open. Zero means no request is
     * pending, and a second request before the result overwrites the first id.
     */
    private int clientIdTemp;
    private int actionTemp;
    private String TAG = VmClientMsgHandler.class.getSimpleName();
    private MyApp mApp;

    /**
     * Registers with ActPermissionManager so that permission results come back through
     * onRequestPermissionsResult below.
     */
    public VmClientMsgHandler(MyApp mApp) {
        this.mApp = mApp;
        ActPermissionManager.get().registerCallback(this);
    }

    /**
     * Returns the live list rather than a copy, so callers see later status changes; it is null
     * before listenVmStatus.
     */
    public List<VmInfo> getExistVmInfoList() {
        return existVmInfoList;
    }


    public void listenVmStatus() {
        Log.i(TAG, "listenVmStatus: ");
        FileSocketMessage.getInstance().initSocketMessage(MyApp.getInstance());
        SampleEngineServer.getInstance().initContext(mApp);
        // Any exception from starting the service is swallowed, so the connect call on the next
        // line still runs.
        try{
            SampleEngineServer.getInstance().startEnginExchangeService(ExEngineService.class);
        }catch (Exception e){}
      SampleEngineServer.getInstance().connectEnginExchangeService(ExEngineService.class);
        String existVmPath = mApp.getApplicationInfo().dataDir + "/conf/existVm.json";
        existVmInfoList = GsonUtil.toList(new File(existVmPath), VmInfo.class);
        // Status 0 is also the value onClientDisconnected writes back, so every machine starts out
        // in the same state as a disconnected one until its client reports.
        for (VmInfo item : existVmInfoList) {
            item.setVmStatus(0);
            item.setItemStatus(0);
        }
        SocketServer.get().listen(this);
        // Action 2000 goes through the overload with the extra true argument; the other codes use
        // the plain overload.
        SocketServer.get().registerActions(true, this, new int[]{2000});
        SocketServer.get().registerActions(this, new int[]{2001, 2002, 102, 104, 109});
        // These file-related codes come in through FileSocketMessage, but they are handled in the
        // same onDataReceived switch as the socket actions.
        FileSocketMessage.getInstance().registerRomAction(this, 12, 11, 26,27);
    }

    /**
     * 是否需要更新已安装的VmList
     * param synchronize true表示同步更新，要立即更新
     */
    public void updateExistVmInfo(boolean synchronize) {
        // Merges machines that were added to conf/existVm.json since the list was loaded, then
        // refreshes the view.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<VmInfo> existVmInfosTemp = existVmInfoList;
                // Returns early once the list already holds six entries, so the file is not read
                // again.
                if (existVmInfosTemp.size() == 6) return;
                String existVmConfigPath = MyApp.get().getApplicationInfo().dataDir + "/conf/existVm.json";
                List<VmInfo> existVmInfosNew = GsonUtil.toList(new File(existVmConfigPath), VmInfo.class);
                // Acts only when the file has more entries than the list, so removed or edited
                // entries are never picked up here.
                if (existVmInfosNew.size() > existVmInfosTemp.size()) {
                    // Every unmatched entry is appended, so all new machines are added in one
                    // call.
                    for (VmInfo vmInfoNew : existVmInfosNew) {
                        boolean isExist = false;
                        for (VmInfo vmInfo : existVmInfosTemp) {
                            if (vmInfoNew.getLocalId() == vmInfo.getLocalId()) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {   //有新的Vm添加到conf/existVm.json中，添加到首页显示界面
                            existVmInfosTemp.add(vmInfoNew);
                        }
                    }
                    notifyVmUi();
                }
            }
        };
        // With true the merge runs on the caller's thread at once, which onDataReceived needs so
        // the new machine exists before its status is set; otherwise it is posted to the main
        // handler.
        if (synchronize) {
            runnable.run();
        } else {
            mApp.getMainHandler().post(runnable);
        }
    }


    @Override
    public void allClientConnected(int[] clientIds) {
        // Passes the connected ids on; killZombieProc acts only when the array is empty.
        killZombieProc(clientIds);
    }

    @Override
    public void onClientDisconnected(final int clientId) {
        /* 处理引擎与客户端的连接断开 */
        mApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                List<VmInfo> existInfoList = existVmInfoList;
                int pos = -1;

                // Finds the list position of the disconnected client by local id; if it is not
                // listed, only the renderer cleanup below runs.
                for (int i = 0; i < existInfoList.size(); i++) {
                    VmInfo v = existInfoList.get(i);
                    if (v != null && v.getLocalId() == clientId) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1) {
                    // Replaces the entry with the latest saved config, forced to status 0. If no
                    // config is found, the old entry stays and the view is not refreshed.
                    VmInfo vmInfo = VmConfigHelper.get().findVmInfoWithLocalId(clientId);  // 找本地最新的config.
                    if (vmInfo != null) {
                        vmInfo.setVmStatus(0);
                        existInfoList.set(pos, vmInfo);
                        notifyVmUi();
                    }
                }

                // The renderer activity for that client is finished along with its task whether or
                // not the client was in the list.
                Activity vmRendererActivity = BaseActivityLifecycle.get().getRendererActivity(clientId);
                if (vmRendererActivity != null)
                    vmRendererActivity.finishAndRemoveTask();
            }
        });
    }

    @Override
    public void onDataReceived(final int clientId, final int action, final String data) {
        // All handling is reposted to the main handler so that dialogs, activities and the shared
        // list are touched on the main thread.
        mApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity limitActivity = null;
                switch (action) {
                    case 2000:
                        // Merges new machines first, so a client created since the last load is in
                        // the list before its status is set. data must be a decimal integer,
                        // otherwise parseInt throws on the main thread.
                        updateExistVmInfo(true);
                        for (VmInfo item : existVmInfoList) {
                            if (item != null && item.getLocalId() == clientId) {
                                item.setVmStatus(Integer.parseInt(data));
                            }
                        }
                        notifyVmUi(); /* 通知 vm 界面刷新 */
                        break;

                    case 2002:
                        // Shows data as the dialog text. When no activity is current, run returns
                        // and the message is dropped.
                        limitActivity = BaseActivityLifecycle.get().getCurActivity(); /* 消息弹框 */
                        if (limitActivity == null)
                            return;
                        CommonDialog.make(limitActivity.getWindow().getDecorView())
                                .setTopLogo(R.mipmap.img_common_dialog_vm).setContent(data, 14).setCancelable(false)
                                .setPositiveText("OK", new CommonDialog.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(CommonDialog commonDialog) {
                                        commonDialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 2001:
                        // Same dialog as 2002, but with fixed text instead of data.
                        limitActivity = BaseActivityLifecycle.get().getCurActivity(); /* 消息弹框 */
                        if (limitActivity == null)
                            return;
                        CommonDialog.make(limitActivity.getWindow().getDecorView())
                                .setTopLogo(R.mipmap.img_common_dialog_vm)
                                .setContent("ROM installation failed, please check whether the local ROM exists, and then restart", 14).setCancelable(false)
                                .setPositiveText("OK", new CommonDialog.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(CommonDialog commonDialog) {
                                        commonDialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 11:
                    case 26:
                    case 104:  /* 请求文件管理 */
                        // Prefers the renderer of the requesting client. When none exists, it
                        // falls back to the current activity and brings it forward if that is a
                        // renderer in the background.
                        limitActivity = BaseActivityLifecycle.get().getRendererActivity(clientId); /* 多开 renderer */
                        if (limitActivity == null) {
                            limitActivity = BaseActivityLifecycle.get().getCurActivity();
                            if (limitActivity instanceof RendererActivity && BaseActivityLifecycle.isBackground(limitActivity)) {
                                ((RendererActivity) limitActivity).showRendererActivity();
                            }
                        }
                        if (limitActivity == null)
                            return;


                        // Without storage permission it asks with request code 1110 and saves the
                        // client id and the action for use after a grant.
                        if (ContextCompat.checkSelfPermission(mApp, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(limitActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1110);
                            clientIdTemp = clientId;
                            actionTemp = action;
                        } else {
                            showFileTransfer(clientId, limitActivity, action);
                        }
                        break;
                    case 12:
                    case 102:  /* 请求环境配置 */
                        if (BaseActivityLifecycle.get().isAppBackground()) {
                            moveMainTaskToFront();
                        }
                        // Same lookup as the file cases, except that a renderer found as the
                        // current activity is shown whether or not it is in the background.
                        limitActivity = BaseActivityLifecycle.get().getRendererActivity(clientId); /* 多开 renderer */
                        if (limitActivity == null) {
                            limitActivity = BaseActivityLifecycle.get().getCurActivity();
                            if (limitActivity instanceof RendererActivity) {
                                ((RendererActivity) limitActivity).showRendererActivity();
                            }
                            android.util.Log.d("acme", "rungg: 222");
                        }
                        if (limitActivity == null)
                            return;
                        /* 强制全屏 */
                        ScreenUtil.fullActAndTransparentStatusBar(limitActivity.getWindow(), true,false);
                        // Hands the settings code the list entry whose local id matches the
                        // client.
                        SetInfoListener.getInstance().setVmStatusAndConfig(VmConfigHelper.get().findVmInfoWithLocalId(existVmInfoList, clientId));

                        // The dialog manager gets the activity only when it is an
                        // AppCompatActivity; otherwise it keeps whatever activity it held before.
                        if (limitActivity instanceof AppCompatActivity) {
                            SetDialogManagerUtils.getInstance().setAppCompatActivity((AppCompatActivity) limitActivity);
                        }

                        SetDialogManagerUtils.getInstance().showVmosSetDialog(1);
                        break;

                    case 27:  /* 打开帮助页面 */
                        // The current activity is fetched and discarded; the help page is started
                        // from the client's renderer.
                        BaseActivityLifecycle.get().getCurActivity();
                        limitActivity = BaseActivityLifecycle.get().getRendererActivity(clientId);
                        if (limitActivity == null)
                            return;
                        limitActivity.startActivity(new Intent(limitActivity, WebViewActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("title", limitActivity.getString(R.string.mine_help))
                                .putExtra("url", "http://www.acme.example/~preview/cn/help/pro_help.htm")
                                .putExtra("rom_tutorial", true));
                        break;

                    case 109:
                        // Switches from the client's renderer window to another renderer window in
                        // the set returned by getRendererTaskActivities.
                        limitActivity = BaseActivityLifecycle.get().getRendererActivity(clientId); /* 多开 renderer */
                        if (limitActivity != null && limitActivity instanceof RendererActivity) {
                            SparseArray<Activity> windowActivity = BaseActivityLifecycle.get().getRendererTaskActivities();
                            // With fewer than two windows there is nothing to switch to.
                            if (windowActivity == null || windowActivity.size() <= 1) {
                                return;
                            }
                            //查找windowActivity 键对应的值刚好是clientId的下一个id，如果找不到，就展示第一个
                            char ch = Character.forDigit(clientId, 10);
                            // pos defaults to 0, so the first window is shown when no key equals
                            // ch or when the match is the last entry. Example: keys at indices 0
                            // to 2 with a match at 1 gives pos 2; a match at 2 gives 0.
                            int pos = 0;
                            for (int i = 0; i < windowActivity.size(); i++) {
                                int key = windowActivity.keyAt(i);
                                if (key == ch && i != windowActivity.size() - 1) {
                                    pos = (i + 1);
                                }
                            }

                            RendererActivity rendererActivity = (RendererActivity) windowActivity.get(windowActivity.keyAt(pos));
                            if (rendererActivity == null)
                                return;

                            // Starts the target window's activity class, then sends the current
                            // task to the back.
                            Intent intent = new Intent(limitActivity, rendererActivity.getClass());
                            limitActivity.startActivity(intent);
                            limitActivity.moveTaskToBack(true);
                        }
                        break;
                }
            }
        });
    }

    private void showFileTransfer(final int clientId, Activity limitActivity, final int action) {
        // When debug logging is off, a flag file named with today's date (yyyyMMdd) turns it on.
        // It then starts the engine service with a log action, so the file only counts on its own
        // day.
        if (!ExConstants.DEBUG_LOG) {
            try {
                // 日期格式
                SimpleDateFormat left = new SimpleDateFormat("yyyyMMdd");
                String enginLogSwitchFileFlag = left.format(new Date());
                File enginLogFileFlag = new File("sdcard/hnxsvm" + enginLogSwitchFileFlag);
                if (enginLogFileFlag.exists()) {
                    android.util.Log.d("hnxsvm", "eng client log is open");
                    ExConstants.DEBUG_LOG = true;
                    Intent intent = new Intent(limitActivity, ExEngineService.class);
                    intent.setAction("com.galtator.exengine.HNXSVMLOG");
                    limitActivity.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Brings the renderer task forward first when the whole app is in the background.
        if (BaseActivityLifecycle.get().isAppBackground()) {
            moveMainTaskToFront();
        }

        // limitActivity is null when called from the permission result. It then resolves to the
        // client's renderer, or to the current activity when there is no renderer or the renderer
        // is in the background.
        if (limitActivity == null) {
            limitActivity = BaseActivityLifecycle.get().getRendererActivity(clientId);  /* 多开 renderer */
            if (limitActivity == null || ((RendererActivity) limitActivity).isBackground()) {
                limitActivity = BaseActivityLifecycle.get().getCurActivity();
            }

        }

        if (limitActivity == null)
            return;

        FileManagerDialogUtils.getInstance().setAppCompatActivity((AppCompatActivity) limitActivity);

          // Order matters: the listener gets its data before it is handed to the dialog utils as
          // initialiser, and the path switch and local id are set before any dialog opens.
          PathFileListener.getInstance().setPathFileListenerData(BaseApplication.get());
        FileManagerDialogUtils.getInstance().setFileManagerInit(PathFileListener.getInstance());
          PathFileListener.getInstance().PathSwitcho();
            FileManagerDialogUtils.getInstance().setCurVmLocalId(clientId);
        // Action 26 opens the select dialog with arguments 1 and 2; 11 and 104 open the general
        // file dialog.
        if (action == 26)
            FileManagerDialogUtils.getInstance().showFileSelectDialog(1,2);
        else {
            FileManagerDialogUtils.getInstance().showFileDialog();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request 1110 with a pending client id and a non-empty result; a refusal
        // does nothing.
        if (requestCode == 1110 && clientIdTemp != 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFileTransfer(clientIdTemp, null, actionTemp);
            }
        }

    }

    //将Renderer摞在栈顶，实际就是最靠近Home
    private void moveMainTaskToFront() {
        // Task id of a running RendererActivity; only the manufacturer-specific branch below uses
        // it.
        int taskId = AppUtil.getRunningActivityTaskId(RendererActivity.class);

        //部分国产手机 系统不响应TaskId移动
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            // On devices from this one manufacturer the task is moved by id and the intent path is
            // skipped.
            BaseApplication.get().moveTaskToFrontSafely(taskId, 0);
            return;
        }
        try {
            Intent intent = new Intent(mApp, RendererActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Everywhere else the renderer is relaunched through a PendingIntent with
            // FLAG_ACTIVITY_NEW_TASK; a cancelled intent is only logged.
            PendingIntent pendingIntent = PendingIntent.getActivity(mApp, 0, intent, 0);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public void setView(VmListContract.View view) {
        this.view = view;
    }

    private void notifyVmUi() {
        if (view != null) {
            view.notifyExistVmInfoView();
        }
    }


    /**
     * 因为有一些客户端的应用，可能因为异常退出了，而没有释放出进程，而相应的引擎线程异常了没有退出，这回导致一些问题，需要把之关闭。
     * 如果strangers.length =0，表示现在连接的客户端全部都是多开分身的，其余的后台进程都被怀疑，直接杀掉
     */
    void killZombieProc(final int[] strangers) {
        // Runs on the app's thread pool so that killing processes stays off the caller's thread.
        // Only an empty array leads to the kill, which passes three process names to
        // ProcessUtil.killAnotherPid.
        MyApp.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.i("lchser", "run: "+strangers.length);
                if (strangers.length == 0) {
                    ProcessUtil.killAnotherPid(MyApp.getContext(),"com.galtator.ggp","com.galtator.ggp:filedownloader","com.galtator.ggp:server");
                }
            }
        });
    }

}
