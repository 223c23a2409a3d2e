/*
 * Singleton that coordinates import and export transfers through EventBus and polling. A
 * ServiceMsgFileState event starts transfers through ImportExportUtil and records each FileState
 * by db id in one of two concurrent maps. Two HandlerThreads poll every 3 seconds. Each poll
 * passes a snapshot of its map to ImportExportUtil, then stateServaceFile copies the returned
 * codes onto ImprotBean records, saves finished ones, drops them from tracking, may start an APK
 * install, and posts a TypeFileState for the UI. ClearImportExport only flags a tracked state as
 * stopped. startTrasferListening must run before events arrive, because it creates the maps and
 * registers with EventBus.
 */
package com.galtator.filedialog.observable;

import android.os.Handler;
import android.os.HandlerThread;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.Service.ImportExportUtil;
import com.galtator.filedialog.bean.ClearImportExport;
import com.galtator.filedialog.bean.FileState;
import com.galtator.filedialog.bean.ImprotBean;
import com.galtator.filedialog.bean.InstallMessageEvent;
import com.galtator.filedialog.bean.ServiceMsgFileState;
import com.galtator.filedialog.bean.TypeFileState;
import com.galtator.filedialog.util.ImprothandleUtils;
import com.galtator.filedialog.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件导入导出 传输 管理
 **/
public class FileTransferCenter {

    /**
     * Also used as the thread name for both the import and export worker threads.
     */
    private static final String TAG = "FileTransferCenter";
    /**
     * Keyed by db id. An entry stays until its state reaches a finished code or its record can no
     * longer be found.
     */
    private Map<Long, FileState> fileImportStateList;
    private Handler ImportHandler;
    private HandlerThread ImportHandlerThread;
    private Handler ExportHandler;
    private HandlerThread ExportHandlerThread;
    /**
     * Reused buffer for the import snapshot. It is touched only on the import thread.
     */
    private List<FileState> selectDataImport;
    private List<FileState> selectDataExport;
    private ImprothandleUtils improthandleUtils;
    private Map<Long, FileState> fileExportStateList;
    /**
     * stopTransferListening resets this to false, so the setup in startTrasferListening runs once
     * per start/stop cycle.
     */
    private boolean isStarted = false;

    public static FileTransferCenter getInstance() {
        return SingletonClassInstance.manage;
    }

    private static class SingletonClassInstance {
        private static final FileTransferCenter manage = new FileTransferCenter();
    }

    /**
     * 开启文件导入，导出 监听
     *
     */
    public void startTrasferListening() {
        // Prevents a second pair of polling threads from being started.
        if (isStarted){
            return;
        }
        isStarted=true;
        // The EventBus handlers write into these maps, so the maps are created before registering.
        fileImportStateList = new ConcurrentHashMap<>();
        fileExportStateList = new ConcurrentHashMap<>();
        improthandleUtils = ImprothandleUtils.getInstance();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setImportHandler();
        setExportHandler();
    }

    /**
     * 停止文件导入，导出 监听
     *
     */
    public void stopTransferListening() {
        // quit drops the pending poll, which ends the self-rescheduling loop.
        if (ExportHandlerThread != null) {
            ExportHandlerThread.quit();
        }
        if (ImportHandlerThread != null) {
            ImportHandlerThread.quit();
        }
        if (fileImportStateList != null) {
            fileImportStateList.clear();
        }
        if (fileExportStateList != null) {
            fileExportStateList.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isStarted = false;
    }

    /**
     * 每3秒 查询 文件导入信息
     */

    private void setImportHandler() {
        ImportHandlerThread = new HandlerThread(TAG);
        ImportHandlerThread.start();
        // Each poll copies the map values into a list, asks ImportExportUtil for their current
        // states and applies them. It reschedules itself even when the map is empty, so polling
        // continues until the thread quits.
        ImportHandler = new Handler(ImportHandlerThread.getLooper(), msg -> {
            if (fileImportStateList != null && fileImportStateList.size() > 0) {
                if (selectDataImport == null) {
                    selectDataImport = new ArrayList<>();
                } else {
                    selectDataImport.clear();
                }
                for (Map.Entry<Long, FileState> entry : fileImportStateList.entrySet()) {
                    selectDataImport.add(entry.getValue());
                }
                try {
                    // An exception here is logged, and the next poll is still scheduled.
                    List<FileState> fileStates = ImportExportUtil.getInstance().handleFileImportState(selectDataImport);
                    stateServaceFile(fileStates, true);
                } catch (Exception e) {
                    LogUtil.e(TAG, "发送信息失败！！！");
                    e.printStackTrace();
                }
            }
            // 3 * 1000 = 3000 ms between polls.
            ImportHandler.sendEmptyMessageDelayed(1, 3 * 1000);
            return false;
        });
        // The first poll runs immediately.
        ImportHandler.sendEmptyMessage(1);
    }


    /**
     * 每3秒 查询 文件导导出信息
     */

    private void setExportHandler() {
        ExportHandlerThread = new HandlerThread(TAG);
        ExportHandlerThread.start();
        // Mirror of the import poll, but it uses the export map and handleFileExprotState.
        ExportHandler = new Handler(ExportHandlerThread.getLooper(), msg -> {
            if (fileExportStateList != null && fileExportStateList.size() > 0) {
                if (selectDataExport == null) {
                    selectDataExport = new ArrayList<>();
                } else {
                    selectDataExport.clear();
                }
                for (Map.Entry<Long, FileState> entry : fileExportStateList.entrySet()) {
                    selectDataExport.add(entry.getValue());
                }
                try {
                    List<FileState> fileStates = ImportExportUtil.getInstance().handleFileExprotState(selectDataExport);
                    stateServaceFile(fileStates, false);
                } catch (Exception e) {
                    LogUtil.e(TAG, "发送信息失败！！！");
                    e.printStackTrace();
                }
            }
            ExportHandler.sendEmptyMessageDelayed(1, 3 * 1000);
            return false;
        });
        ExportHandler.sendEmptyMessage(1);
    }


    /**
     * 服务端传输 过来的数据
     *
     * @param fielList 数据
     * @param isImport 导入  导出
     */
    private void stateServaceFile(List<FileState> fielList, boolean isImport) {
        // An empty or null result posts no TypeFileState.
        if (fielList == null || fielList.size() <= 0) {
            return;
        }

        // Collects every returned state, including ones with no record, and the whole map is sent
        // to the UI.
        Map<Long, FileState> mapBean = new HashMap<>();
        for (FileState fileState : fielList) {
            mapBean.put(fileState.getDb_id(), fileState);
            //修改状态
            ImprotBean improtBean;
            if (isImport) {
                improtBean = improthandleUtils.getImprotBean(fileState.getDb_id());
            } else {
                improtBean = improthandleUtils.getExprotBean(fileState.getDb_id());
            }
            // A state without a local record is dropped from tracking and is not polled again.
            if (improtBean == null) {
                if (isImport) {
                    fileImportStateList.remove(fileState.getDb_id());
                } else {
                    fileExportStateList.remove(fileState.getDb_id());
                }
                continue;
            }
            // The code is set before the switch, so codes that keep an entry in tracking are also
            // copied onto the in-memory bean.
            improtBean.setFileStateCode(fileState.getCodeState());
            switch (fileState.getCodeState()) {
                // Code 222 on import stores the VM path and requests a media rescan. It marks the
                // item 666 and posts an InstallMessageEvent only when the ROM id matches, the name
                // ends with "apk", auto-install is on and the VM is running. For example, a
                // matching "a.apk" becomes 666 and is saved with code 666 by the shared branch
                // below.
                case 222: {
                    if (isImport) {
                        improtBean.setVmosPath(fileState.getVmosPath());
                        //当前文件夹存在 刷新文件
                        String filepath="/sdcard/VMOSfiletransferstation/"+improtBean.getName();
                        FileManagerDialogUtils.getInstance().mediaScannerScanFile(filepath);
                        boolean vmStatus = FileManagerDialogUtils.getInstance().isVmStatus();
                        if (improtBean.getRomId() == FileManagerDialogUtils.getInstance().getRomId()
                                && improtBean.getName().endsWith("apk")
                                && improtBean.isAutomaticInstall() && vmStatus) {
                            //传输完成 进行安装操作
                            improtBean.setFileStateCode(666);
                            fileState.setCodeState(666);
                            InstallMessageEvent installMessageEvent = new InstallMessageEvent();
                            installMessageEvent.setData(improtBean);
                            EventBus.getDefault().post(installMessageEvent);
                        }
                    }
                }
                // fall through
                case 120:
                // Code 222 (after falling through), 120, 121, 333 and 444 all end tracking: the
                // record is saved and the id is removed from its map.
                case 121:
                case 333:
                case 444:
                    //修改记录数据
                    improthandleUtils.updateFileInstall(isImport, improtBean);
                    if (isImport) {
                        fileImportStateList.remove(fileState.getDb_id());
                    } else {
                        fileExportStateList.remove(fileState.getDb_id());
                    }
                    break;
                // Any other code leaves the entry in its map, so it is polled again 3 s later.
                default:
                    break;

            }

        }
        // One TypeFileState is posted per poll batch, carrying the direction and all returned
        // states.
        TypeFileState typeFileState = new TypeFileState();
        typeFileState.setImport(isImport);
        typeFileState.setServiceData(mapBean);
        EventBus.getDefault().post(typeFileState);

    }

    /**
     * 接收传输任务
     *
     * @param dataList 传输数据
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ServiceMsgFileState dataList) {
        // ASYNC mode runs this on an EventBus background thread, not the main thread, which is why
        // the maps are concurrent.
        if (dataList.getDataList() == null) {
            return;
        }
        if (dataList.isImport()) {
            // The transfer is started first, then its states are added so the next poll picks them
            // up.
            ImportExportUtil.getInstance().importData(dataList.getMessageMapBean());
            for (FileState fileState : dataList.getDataList()) {
                fileImportStateList.put(fileState.getDb_id(), fileState);
            }
        } else {
            // Export works the same way: the transfer is started, then its states are tracked.
            ImportExportUtil.getInstance().exportData(dataList.getMessageMapBean());
            //导出 数据
            for (FileState fileState : dataList.getDataList()) {
                fileExportStateList.put(fileState.getDb_id(), fileState);
            }

        }


    }


    /**
     * 停止传输任务
     *
     * @param dataList 要停止的数据
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ClearImportExport dataList) {
        if (dataList.getData() == null) {
            return;
        }
        ImprotBean improtBean = dataList.getData();
        if (dataList.isImport()) {
            // The lookup uses improtBean.getFile_id(). The flagged FileState object is included in
            // the next poll's snapshot that is passed to ImportExportUtil.
            FileState fileState = fileImportStateList.get(improtBean.getFile_id());
            if (fileState != null) {
                fileState.setStop(true);
            }
        } else {
            //导出 数据
            FileState fileState = fileExportStateList.get(improtBean.getFile_id());
            if (fileState != null) {
                fileState.setStop(true);
            }
        }
    }


    /**
     * 保存安装记录
     * @param improtBean
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ImprotBean improtBean) {
        // Always saved as an import record, whatever the bean's direction.
        ImprothandleUtils.getInstance().updateFileInstall(true, improtBean);
    }

}
