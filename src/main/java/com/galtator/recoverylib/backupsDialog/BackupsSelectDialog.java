/*
 * Builds the backup-category picker. Four categories (system, media, storage, app) arrive as
 * Handler messages with what 1 to 4. They come either live, through the handler registered with
 * RecoveryManager, or replayed from a cached BackupsResult. Each one feeds BackupsMainAdapter and
 * its running size. Message 5 refreshes the start button, and message 6 opens the app picker,
 * whose result returns through onAppBackupsChanged. Pressing start checks free space, collects the
 * chosen categories plus the ticked apps, posts them on the EventBus and caches all four
 * categories.
 */
package com.galtator.recoverylib.backupsDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.adapter.BackupsMainAdapter;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsResult;
import com.galtator.recoverylib.bean.FileBean;
import com.galtator.recoverylib.widget.HintDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BackupsCallback;
import com.galtator.recoverylib.utils.UserBehaviorUtil;
import unnamed.BackupStorageUtils;

/**
 * 选择备份项
 */
public class BackupsSelectDialog extends BaseDialogFragment implements View.OnClickListener, BackupsCallback {


    private static final String TAG = BackupsSelectDialog.class.getSimpleName();


    public static BackupsSelectDialog newInstance() {
        return new BackupsSelectDialog();
    }

    private RecyclerView backupsList;
    private TextView errorTip;
    private TextView startButton;
    private BackupsMainAdapter adapter;
    private boolean loaded;

    /**
     * Each flag becomes 1 when its category message is handled; once all four are non-zero, every
     * later category message recomputes the totals and redraws the list.
     */
    private int systemReady, mediaReady, storageReady, appReady;
    /**
     * The last bean received for each category; onClick copies the app one and caches all four.
     */
    private BackupsBean systemBackups, mediaBackups, storageBackups, appBackups;
    private Dialog loadingDialog;
    /**
     * True when the app category adds files to the total; onClick only includes app files while it
     * is set.
     */
    private boolean hasData;
    /**
     * Value 1 makes onActivityCreated replay the cached result; any other value waits for live
     * messages from the service handler.
     */
    private int cacheMode;

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_backups_select, container, false);
            setTitleBar(this, getString(ResourceIds.StringIds.but_new_backups));
            errorTip = rootView.findViewById(ResourceIds.Ids.recycler_backups_error);
            startButton = rootView.findViewById(ResourceIds.Ids.but_start_backups);
            startButton.setOnClickListener(this);
            backupsList = (RecyclerView) rootView.findViewById(ResourceIds.Ids.recycler_backups_list);
            // The adapter is handed the same handler that receives the category messages.
            adapter = new BackupsMainAdapter(getContext(), messageHandler);
            backupsList.setAdapter(adapter);
        }
        // Cleared on every view creation so onActivityCreated loads the data again for a recreated
        // view.
        loaded = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is skipped while the fragment is detached or its activity is finishing, and
        // loaded is left false then.
        if (!loaded && !isUnavailable()) {
            loaded = true;
            if (cacheMode == 1) {
                RecoveryLog.log(TAG, "使用缓存数据");
                BackupsResult result = RecoveryManager.getInstance().getBackupsInfo();
                if (null != result) {
                    for (BackupsBean bean : result.getBackups()) {
                        // A cached bean's file count doubles as its category number, and
                        // handleMessage also uses it as the selection key.
                        int flag = bean.getFileCount();
                        // 缓存中的类型 2 与 3 互换后作为消息类型
                        if (flag == 3) {
                            flag = 2;
                        } else if (flag == 2) {
                            flag = 3;
                        }
                        Message message = new Message();
                        message.what = flag;
                        message.obj = bean;
                        // The message is queued, not handled inline, so the addSize and notify
                        // calls after the loop run before any cached bean is applied; the
                        // all-ready check in handleMessage then repeats them.
                        messageHandler.sendMessage(message);
                        RecoveryLog.log(TAG, "缓存数据::" + flag);
                    }
                    adapter.addSize(0, true);
                    adapter.notifyDataSetChanged();
                } else {
                    RecoveryLog.log(TAG, "无缓存数据");
                    // With no cache, the handler is registered so results from the service arrive
                    // as messages.
                    RecoveryManager.getInstance().setServiceHandler(messageHandler);
                }
            } else {
                RecoveryLog.log(TAG, "不使用缓存数据");
                RecoveryManager.getInstance().setServiceHandler(messageHandler);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs this fragment, and it
     * routes messages through SelectDialogHandler.
     */
    private Handler messageHandler = new Handler(new SelectDialogHandler(this));

    /**
     * Messages are dropped while the dialog exists but is hidden; when the dialog is still null
     * they are processed. Cases 1 to 3 each store the bean, mark it ready and add it to the
     * adapter. A bean with files is also preselected under its file count and its size is added.
     */
    boolean handleMessage(Message msg) {
        if (null != dialog && !dialog.isShowing()) {
            return false;
        }
        switch (msg.what) {
            case 1:
                if (!isUnavailable() && null != msg.obj) {
                    systemBackups = (BackupsBean) msg.obj;
                    systemReady = 1;
                    adapter.addBackup(systemBackups);
                    if (null != systemBackups.getFiles() && systemBackups.getFiles().size() > 0) {
                        // Selected categories are keyed by file count, so a later bean with the
                        // same count replaces the earlier entry.
                        adapter.getSelectedBackups().put(systemBackups.getFileCount(), systemBackups);
                        adapter.addSize(systemBackups.getTotalSize(), false);
                    }
                }
                break;
            case 2:
                if (!isUnavailable() && null != msg.obj) {
                    mediaBackups = (BackupsBean) msg.obj;
                    mediaReady = 1;
                    adapter.addBackup(mediaBackups);
                    if (null != mediaBackups.getFiles() && mediaBackups.getFiles().size() > 0) {
                        adapter.getSelectedBackups().put(mediaBackups.getFileCount(), mediaBackups);
                        adapter.addSize(mediaBackups.getTotalSize(), false);
                    }
                }
                break;
            case 3:
                if (!isUnavailable() && null != msg.obj) {
                    storageBackups = (BackupsBean) msg.obj;
                    storageReady = 1;
                    adapter.addBackup(storageBackups);
                    if (null != storageBackups.getFiles() && storageBackups.getFiles().size() > 0) {
                        adapter.getSelectedBackups().put(storageBackups.getFileCount(), storageBackups);
                        adapter.addSize(storageBackups.getTotalSize(), false);
                    }
                }
                break;
            case 4:
                // The app category is never put in the selected map; onClick adds it separately
                // from its ticked files.
                if (!isUnavailable()) {
                    appBackups = (BackupsBean) msg.obj;
                    appReady = 1;
                    adapter.addBackup(appBackups);
                    // arg1 256 marks a message re-sent by onAppBackupsChanged, which has already
                    // adjusted the size, so the size is not added a second time here.
                    if (null != appBackups.getFiles() && appBackups.getFiles().size() > 0&&msg.arg1!=256) {
                        hasData = true;
                        adapter.addSize(appBackups.getTotalSize(), false);
                    }
                }
                break;
            case 5:
                if (!isUnavailable() && null != adapter) {
                    // With a total above zero the button is enabled, blue, and shows the formatted
                    // size; with zero it is disabled and grey.
                    long totalSize = adapter.getTotalSize();
                    RecoveryLog.log(TAG, "mAdapter大小:" + BackupStorageUtils.formatSize(totalSize));
                    if (totalSize > 0) {
                        startButton.setBackgroundResource( ResourceIds.DrawableIds.but_select_blue_bg);
                        startButton.setTextColor(ContextCompat.getColorStateList(getContext(), ResourceIds.ColorIds.text_color_blue_selector));
                        startButton.setEnabled(true);
                        startButton.setText(String.format(getString(ResourceIds.StringIds.backups_size_2), BackupStorageUtils.formatSize(totalSize)));
                    } else {
                        startButton.setBackgroundResource(ResourceIds.DrawableIds.shape_grey_radius_no_select);
                        startButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.grey_5));
                        startButton.setEnabled(false);
                        startButton.setText(getString(ResourceIds.StringIds.backups_size_4));
                    }
                }
                break;
            case 6:
                if (!isUnavailable() && null != appBackups) {
                    // The app size before editing is stored so onAppBackupsChanged can subtract it
                    // when the picker returns.
                    previousSize = appBackups.getTotalSize();
                    RecoveryManager.getInstance().showSelectAppBackups(appBackups, BackupsSelectDialog.this);
                }
                break;
        }
        // Only category messages (what 1 to 4) trigger this refresh; button and picker messages
        // never do.
        if (!isUnavailable() && systemReady > 0 && mediaReady > 0
                && storageReady > 0 && appReady > 0 && msg.what <= 4 && null != adapter) {
            adapter.addSize(0, true);
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * The app size at the time the picker opened; zero until message 6 is handled.
     */
    private long previousSize;


    @Override
    public void onAppBackupsChanged(BackupsBean bean) {
        if (null != bean) {
            Message message = new Message();
            message.what = 4;
            message.arg1 = 256;
            message.obj = bean;
            messageHandler.sendMessage(message);
            if (null != adapter && previousSize != bean.getTotalSize()) {
                adapter.subtractSize(previousSize);
                long appSize = bean.getTotalSize();
                hasData = appSize > 0;
                adapter.addSize(appSize, true);
                RecoveryLog.log(TAG, "onActivityResult下次获取的大小:" + BackupStorageUtils.formatSize(adapter.getTotalSize()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (isUnavailable()) {
            return;
        }
        if (v.getId() == ResourceIds.Ids.title_back) {
            if(!RecoveryManager.getInstance().isRecoveryDialogShowing()){
                RecoveryManager.getInstance().showRecoveryDialog();
            }
            dismiss();

        } else {
            // Any click other than title_back is treated as the start button.
            long backupsSize = adapter.getTotalSize();
            long size = BackupStorageUtils.getUsableDataSpace();
            RecoveryLog.log(TAG, "要备份的数据大小:::" + BackupStorageUtils.formatSize(backupsSize));
            RecoveryLog.log(TAG, "当前空间多少:::" + BackupStorageUtils.formatSize(size));
            //预留的空间
            if (backupsSize * 2 > size) {
                showLoadingDialog();
                return;
            }
            List<BackupsBean> backups = new ArrayList<>();
            if (adapter.getSelectedBackups().size() > 0) {
                for (Map.Entry<Integer, BackupsBean> entry : adapter.getSelectedBackups().entrySet()) {
                    backups.add(entry.getValue());
                }

            }
            // The app entry is a new bean carrying the original counts and total but only the
            // files whose progress is 1; appBackups itself is left unchanged.
            if (null != appBackups && hasData && null != appBackups.getFiles() && appBackups.getFiles().size() > 0) {
                BackupsBean appBean = new BackupsBean();
                appBean.setDirCount(appBackups.getDirCount());
                appBean.setFileCount(appBackups.getFileCount());
                appBean.setTotalSize(appBackups.getTotalSize());
                List<FileBean> files = new ArrayList<>();
                for (FileBean file : appBackups.getFiles()) {
                    if (file.getProgress() == 1) {
                        files.add(file);
                    }
                }
                // If no app is ticked, the app category is left out entirely.
                if (files.size() > 0) {
                    appBean.setFiles(files);
                    backups.add(appBean);
                }
            }

            // An empty selection shows a toast and falls back to the recovery dialog instead of
            // starting.
            if (backups.size() > 0) {
                UserBehaviorUtil.getInstance().BackupsOrRecoveryCount(getContext(), false);

                RecoveryManager.getInstance().showStartBackups();

                // This posted result carries only the chosen items, marked not complete, with the
                // adapter total as its size.
                BackupsResult backupsResult = new BackupsResult();
                backupsResult.setBackups(backups);
                backupsResult.setComplete(false);
                backupsResult.setTotalSize(backupsSize);
                EventBus.getDefault().post(backupsResult);
                //缓存所有备份项
                backupsResult = new BackupsResult();
                // The cache keeps all four category beans in the fixed order system, media,
                // storage, app; in cacheMode 1, onActivityCreated reads it back through
                // getBackupsInfo.
                List<BackupsBean> tot = new ArrayList<>();
                tot.add(systemBackups);
                tot.add(mediaBackups);
                tot.add(storageBackups);
                tot.add(appBackups);
                backupsResult.setBackups(tot);
                RecoveryManager.getInstance().setBackupsInfo(backupsResult);
            } else {
                showToast(getString(ResourceIds.StringIds.toast_1));
                if(!RecoveryManager.getInstance().isRecoveryDialogShowing()){
                    RecoveryManager.getInstance().showRecoveryDialog();
                }
                dismiss();

            }
        }
    }

    private void showLoadingDialog() {
        if (isUnavailable()) {
            return;
        }
        // The hint dialog is created once and reused on later low-space clicks.
        if (null == loadingDialog) {
            loadingDialog = new HintDialog(getContext());
        }
        loadingDialog.show();
    }

}
