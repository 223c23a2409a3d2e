/*
 * Tracks the run state of each virtual machine for the VM list and reacts to events that the
 * engine and VM clients send over the socket server. listenVmStatus must run first. It starts and
 * binds the engine service, loads vmList from existVm.json with statuses reset, and subscribes
 * this object to client status changes, socket actions and file-transfer codes. Incoming events
 * are posted to the main handler, where they update VM statuses, show the settings, file, help or
 * message dialogs, or switch renderer tasks. List changes reach the view through the listener
 * given to setListener, and a pending storage-permission request keeps its VM id in pendingVmId
 * until onPermissionsResult answers.
 */
package com.galtator.pro.vmsupport;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.core.utils.ProcessKiller;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.PermissionCallback;
import com.galtator.mvplibrary.PermissionManager;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.main.fragments.vmlist.VmListContract;
import com.galtator.pro.activities.renderer.RendererActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.RomFileManager;
import com.galtator.pro.fileUtil.VmFileTransferManager;
import com.galtator.pro.fileUtil.VmSettingsPresenter;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.utillibrary.AppRunUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.galtator.outsocketlibrary.socket.server.SocketServer;

public class VmStatusManager implements SocketServer.OnClientStatusChangedListener, SocketMessageHandler, PermissionCallback {
    private String tag = VmStatusManager.class.getSimpleName();
    private MyApp app;
    /**
     * Holds the VM id whose file dialog is waiting on the storage permission. It is written in
     * onDataReceived when the permission is requested and read in onPermissionsResult, where 0 is
     * treated as nothing pending.
     */
    private int pendingVmId;
    /**
     * Stays null until listenVmStatus loads it; getVmList, refreshVmList and every event handler
     * that walks it assume that call has already happened.
     */
    private List<VmInfo> vmList;
    /**
     * May be null, in which case notifyVmListChanged does nothing.
     */
    private VmListContract.VmListView listener;

    public VmStatusManager(MyApp app) {
        this.app = app;
        // Registering here lets onPermissionsResult receive the answer to the request made with
        // code 1110 in onDataReceived.
        PermissionManager.getInstance().addPermissionCallback(this);
    }

    public List<VmInfo> getVmList() {
        return vmList;
    }

    public void listenVmStatus() {
        LogUtils.info(tag, "listenVmStatus: ");

        VmFileTransferManager.getInstance().init(MyApp.getInstance2());
        // 初始化引擎组件
        // Init engine components
        EngineController.getInstance().setContext(app);
        // Any exception from starting the service is swallowed, so the bind below is still
        // attempted.
        try {
            EngineController.getInstance().startEngineService(ExEngineService.class);
        } catch (Exception ignored) {
        }
        EngineController.getInstance().bindEngineService(ExEngineService.class);

        //从json初始化容器
        vmList = JsonSerializer.readList(new File(app.getApplicationInfo().dataDir + "/conf/existVm.json"), VmInfo.class);
        for (VmInfo vm : vmList) {
            // Reset the status before subscribing to engine events
            vm.setVmStatus(0);
            vm.setItemStatus(0);
        }
        //订阅
        SocketServer.get().listen(this);
        // Code 2000 (VM status reports) is registered through the overload taking true, while the
        // other codes use the plain overload; each code is a case in onDataReceived's switch.
        SocketServer.get().registerActions(true, this
                , new int[]{2000});
        SocketServer.get().registerActions(this
                , new int[]{2001, 2002
                        , 102, 104
                        , 109});
        // These codes are the file-transfer events that onDataReceived handles in its switch: 11 and 26
        // open the file dialog, 12 the settings dialog, 27 the help page.
        VmFileTransferManager.getInstance().registerClient(this
                , 12
                , 11
                , 26
                , 27);
    }

    /**
     * Rereads existVm.json and, only when it lists more VMs than vmList, appends one VM whose
     * localId is absent from vmList, namely the last such one in file order, then notifies the
     * listener. For example, with vmList ids {1, 2} and file ids {1, 2, 3, 4}, lastVm ends as 4
     * and only 4 is appended. If isSync is true the work runs on the calling thread; otherwise it
     * is posted to the main handler.
     */
    public void refreshVmList(boolean isSync) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<VmInfo> mVmList = vmList;
                // A list that already holds 6 VMs is not reloaded at all.
                if (mVmList.size() == 6) return;
                List<VmInfo> tmp = JsonSerializer.readList(new File(MyApp.getInstance().getApplicationInfo().dataDir + "/conf/existVm.json"), VmInfo.class);
                if (tmp.size() > mVmList.size()) {
                    //找出差集
                    VmInfo lastVm = null;
                    boolean contain = false;
                    for (VmInfo vm : tmp) {
                        for (VmInfo v : mVmList) {
                            if (vm.getLocalId() == v.getLocalId()) {
                                contain = true;
                            }
                        }
                        if (contain == false) {
                            lastVm = vm;
                        }
                        // The flag is reset for each file entry so that one match does not mark
                        // later entries as present.
                        contain = false;
                    }
                    if (lastVm != null) {
                        // mVmList is the same object as vmList, so this append changes the shared
                        // list.
                        mVmList.add(lastVm);
                    }
                    notifyVmListChanged();
                }
            }
        };
        if (isSync) {
            runnable.run();
        } else {
            app.getMainHandler().post(runnable);
        }
    }

    @Override
    public void allClientConnected(int[] runningVmIds) {
        // The id array is handed to a background thread, which kills the app's other processes
        // only when the array is empty.
        stopVmServices(runningVmIds);
    }


    /**
     * On the main handler, finds the position of the disconnected VM in vmList by localId,
     * replaces that entry with the VmInfo that VmConfigHelper returns for the id (its status set
     * to 0), and notifies the listener. It then closes the task of that VM's renderer activity, if
     * one is tracked.
     */
    @Override
    public void onClientDisconnected(final int vmIndex) {
        //onClientDisconnected 和 onDataReceived运行在同一线程
        app.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //更新窗口
                List<VmInfo> mVmList = vmList;
                int vmPos = -1;
                for (int i = 0, length = mVmList.size(); i < length; i++) {
                    VmInfo vm = mVmList.get(i);
                    if (vm != null) {
                        if (vm.getLocalId() == vmIndex) {
                            vmPos = i;
                            break;
                        }
                    }
                }
                // If the VM is not in vmList, or the helper has no record of it, the list is left
                // unchanged, but the renderer is still closed below.
                if (vmPos != -1) {
                    VmInfo vmInfo = VmConfigHelper.getInstance().getVmById(vmIndex);
                    if (vmInfo != null) {
                        vmInfo.setVmStatus(0);
                        mVmList.set(vmPos, vmInfo);
                        notifyVmListChanged();
                    }
                }
                Activity renderer = ActivityTracker.getInstance().getRendererActivity(vmIndex);
                if (renderer != null) {
                    renderer.finishAndRemoveTask();
                }
            }
        });
    }

    @Override
    public void onDataReceived(final int vmIndex, final int eventType, final String msg) {

        // Every event is handled on the main thread, because the dialogs, permission requests and
        // activity starts below need the UI thread. Most cases use the renderer activity of
        // vmIndex, fall back to the current activity, and do nothing when neither exists.
        app.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    // Show the settings dialog
                    case 12:
                    case 102: {
                        // When the tracker reports a paused state, the MultiVmSupport.RA1 task is
                        // brought forward before the dialog is shown.
                        if (ActivityTracker.getInstance().isPaused()) {
                            startMultiVmSupport();
                        }
                        Activity activity = ActivityTracker.getInstance().getRendererActivity(vmIndex);
                        if (activity == null) {
                            activity = ActivityTracker.getInstance().getCurActivity();
                            Log.d("vmapp", "rungg: 222");
                        }
                        if (activity == null) {
                            return;
                        }
                        //统一菜单处理
                        DisplayUtils.applyImmersiveFlags(activity.getWindow(), true, false);
                        VmSettingsPresenter.getInstance().bindVmInfo(VmConfigHelper.getInstance().findVmById(vmList, vmIndex));
                        if (activity instanceof AppCompatActivity) {
                            SettingsDialogManager.getInstance().setActivity((AppCompatActivity) activity);
                        }
                        // msg is parsed as a float and truncated, so "2.0" gives 2 and "2.9" gives
                        // 2. Text that is not a number throws NumberFormatException.
                        SettingsDialogManager.getInstance().showSetDialog(
                                (int) Float.parseFloat(msg),
                                3, null, 1);
                    }
                    break;
                    case 11:
                    case 26:
                    case 104:
                        //检查储存权限
                    {
                        Activity rendererActivity = ActivityTracker.getInstance().getRendererActivity(vmIndex);
                        if (rendererActivity == null) {
                            rendererActivity = ActivityTracker.getInstance().getCurActivity();
                        }
                        Activity act = rendererActivity;
                        if (act == null) return;
                        // Without the permission, it is requested with code 1110 and the VM id is
                        // stored; the dialog then opens from onPermissionsResult, without the
                        // eventType, so code 26 there shows the general dialog.
                        if (ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1110);
                            pendingVmId = vmIndex;
                        } else {
                            showFileDialog(vmIndex, rendererActivity, eventType);
                        }
                    }

                    break;
                    // Open the help page
                    case 27: {
                        Activity rendererActivity = ActivityTracker.getInstance().getRendererActivity(vmIndex);
                        if (rendererActivity == null) {
                            rendererActivity = ActivityTracker.getInstance().getCurActivity();
                        }
                        if (rendererActivity == null) return;
                        rendererActivity.startActivity(new Intent(rendererActivity, WebViewActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                .putExtra("title", rendererActivity.getString(R.string.mine_help))
                                .putExtra("url", "http://www.help-site.example/~preview/cn/help/app_help.htm")
                                .putExtra("rom_tutorial", true));
                    }
                    break;
                    // A VM reported its status
                    case 2000: {
                        // The list is refreshed synchronously first, so that a newly created VM is
                        // already in vmList when its status is set. msg must be integer text for
                        // parseInt.
                        refreshVmList(true);
                        for (VmInfo vm : vmList) {
                            if (vm != null) {
                                if (vm.getLocalId() == vmIndex) {
                                    vm.setVmStatus(Integer.parseInt(msg));
                                }
                            }
                        }
                        notifyVmListChanged();
                    }
                    break;
                    case 2001: {
                        Activity curActivity = ActivityTracker.getInstance().getCurActivity();
                        if (curActivity == null)
                            return;
                        // The dialog is not cancelable, so only the OK button closes it.
                        BaseDialog.create(curActivity.getWindow().getDecorView())
                                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                                .setContent("ROM installation failed, please check whether the local ROM exists, and then restart"
                                        , 14).setCancelable(false)
                                .setPositiveButton("OK", new BaseDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    break;
                    // Show the message sent by the engine
                    case 2002: {
                        Activity curActivity = ActivityTracker.getInstance().getCurActivity();
                        if (curActivity == null)
                            return;
                        // Shows the engine's text as sent, with the same logo and single OK button
                        // as the ROM failure dialog.
                        BaseDialog.create(curActivity.getWindow().getDecorView())
                                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                                .setContent(msg, 14).setCancelable(false)
                                .setPositiveButton("OK", new BaseDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    break;
                    // Move to the next renderer task
                    case 109: {
                        // Acts only when the source renderer is a RendererActivity and more than
                        // one renderer is tracked. next starts at 0 and becomes i + 1 when a key
                        // matches and is not the last one. The key is compared with
                        // Character.forDigit(vmIndex, 10); for vmIndex 3 that is the char '3',
                        // whose int value is 51.
                        Activity actSource = ActivityTracker.getInstance().getRendererActivity(vmIndex);
                        if (actSource != null) {
                            if (actSource instanceof RendererActivity) {
                                SparseArray<Activity> rendererActivities = ActivityTracker.getInstance().getRendererActivities();
                                if (rendererActivities != null && rendererActivities.size() > 1) {
                                    int next = 0;
                                    char vmidIndex = Character.forDigit(vmIndex, 10);
                                    for (int i = 0; i < rendererActivities.size(); i++) {
                                        if (rendererActivities.keyAt(i) == vmidIndex) {
                                            if (i != rendererActivities.size() - 1) {
                                                // the following one, or the first when this is the last
                                                next = i + 1;
                                            }
                                        }
                                    }
                                    RendererActivity rendererActivity = (RendererActivity) rendererActivities.get(rendererActivities.keyAt(next));
                                    if (rendererActivity == null) {
                                        return;
                                    }
                                    // Starts the class of the chosen renderer from the source,
                                    // then sends the source's task to the back so the target comes
                                    // to the front.
                                    actSource.startActivity(new Intent(actSource, rendererActivity.getClass()));
                                    actSource.moveTaskToBack(true);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Opens the ROM file dialog for one VM. It binds FileDialogManager to an activity, initialises
     * and registers RomFileManager with that VM's info, and sets the dialog type to the VM's
     * localId. A null mactivity, as passed from the permission path, falls back to the VM's
     * renderer unless it is paused, and then to the current activity.
     */
    private void showFileDialog(int vmIndex, Activity mactivity, int eventType) {

        // Turn on engine client logging when the marker file sdcard/hnxsvm<yyyyMMdd> exists for today.
        if (!Flags.enabled) try {
            // The check runs only while Flags.enabled is false; once it is set here, later calls
            // skip the check and the service start.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            File log = new File("sdcard/hnxsvm" + date);
            if (log != null && log.exists()) {
                Log.d("hnxsvm", "eng client log is open");
                Flags.enabled = true;
                Intent service = new Intent(mactivity, ExEngineService.class);
                service.setAction("com.galtator.exengine.HNXSVMLOG");
                // Sends ExEngineService the log action, so the engine side turns its logging on as
                // well.
                mactivity.startService(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ActivityTracker.getInstance().isPaused()) {
            startMultiVmSupport();
        }
        Activity activity = mactivity;
        if (activity == null) {
            activity = ActivityTracker.getInstance().getRendererActivity(vmIndex);
            if (activity == null || ((RendererActivity) activity).isPaused()) {
                activity = ActivityTracker.getInstance().getCurActivity();
            }
        }
        if (activity == null) return;
        VmInfo vmInfo = VmConfigHelper.getInstance().findVmById(vmList, vmIndex);
        FileDialogManager.getInstance().setActivity((AppCompatActivity) activity);
        RomFileManager.getInstance().init(BaseApplication.getInstance(), vmInfo);
        FileDialogManager.getInstance().register(RomFileManager.getInstance());
        RomFileManager.getInstance().updateVmInfo(vmInfo);
        FileDialogManager.getInstance().setDialogType(vmInfo.getLocalId());
        // Code 26 opens the select dialog with arguments 1 and 2. Every other value, including 11,
        // 104 and the -1 from onPermissionsResult, opens the general file dialog.
        if (eventType == 26) {
            FileDialogManager.getInstance().showFileSelectDialog(1, 2);
        } else {
            FileDialogManager.getInstance().showFileDialog();
        }
    }

    /**
     * Acts only on request code 1110 with a non-zero pendingVmId and a granted first result. It
     * passes a null activity and -1, so showFileDialog picks the activity itself and opens the
     * general dialog.
     */
    @Override
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        // storage permission requested for the file dialog
        if (requestCode == 1110) {
            if (pendingVmId != 0 && grantResult.length > 0) {
                if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    showFileDialog(pendingVmId, null, -1);
                }
            }
        }
    }

    //启动多实例
    private void startMultiVmSupport() {
        // Brings the MultiVmSupport.RA1 task to the front. On devices whose manufacturer matches
        // the checked string, this uses moveTaskToFront with the task id found by AppRunUtils; on
        // other devices, it sends a PendingIntent that starts the activity with
        // FLAG_ACTIVITY_NEW_TASK.
        int taskId = AppRunUtils.getTaskId(MultiVmSupport.RA1.class);
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            BaseApplication.getInstance().moveTaskToFront(taskId, 0);
        } else {
            try {
                Intent intent = new Intent(app, MultiVmSupport.RA1.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, 0);
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener's notifyDataChanged is called after each list change; passing null stops the
     * notifications.
     */
    public void setListener(VmListContract.VmListView listener) {
        this.listener = listener;
    }

    //数据改变时调用
    private void notifyVmListChanged() {
        // Called after refreshVmList, status reports and disconnects, all of which run on the main
        // thread in the posted paths.
        if (listener != null) {
            listener.notifyDataChanged();
        }
    }

    void stopVmServices(final int[] ids) {
        // Runs on a new thread, so the callback that reported the running VM ids returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.info("vmstatus", "run: " + ids.length);
                // No VM is running any more: kill the app's other processes
                if (ids.length == 0) {
                    ProcessKiller.killOtherProcesses("com.galtator.ggp", "com.galtator.ggp:filedownloader", "com.galtator.ggp:server");
                }
            }
        }).start();
    }
}
