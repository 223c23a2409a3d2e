/*
 * Shows a running backup's progress in a fragment dialog and drives its stop, rename and finish
 * steps. Progress arrives through handleRunProgress, which posts what 1 messages to a Handler.
 * StartBackupsHandler routes each message back into handleBackupMessage on that handler's thread,
 * where the views are updated. getStateText maps each state code to a label. For end states it
 * also turns the stop button into a done button and may queue what 2 to close the dialog. Rename
 * data comes from an EventBus subscriber and is handed over with what 3, while finished,
 * dismissing and stopHandled keep the finish steps from running twice.
 */
package com.galtator.recoverylib.backupsDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsProgress;
import com.galtator.recoverylib.bean.BackupsResult;
import com.galtator.recoverylib.widget.AbCircleProgressBar;
import com.galtator.recoverylib.widget.RecoveryStopDialog;
import com.galtator.recoverylib.widget.RenameDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galtator.recoverylib.utils.UserBehaviorUtil;
import unnamed.BackupStorageUtils;

/**
 * 开始备份
 */
public class StartBackupsDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = StartBackupsDialog.class.getSimpleName();
    /**
     * Set once an end state is seen or what 2 arrives; from then on a click on the stop button
     * takes the finish path in onClick instead of asking to stop.
     */
    private boolean finished;
    private TextView progressText;
    private AbCircleProgressBar progressBar;
    private TextView titleState;
    private TextView stopButton;
    private TextView sizeText;
    private TextView titleHint;
    private boolean refreshEnabled = true;
    private RenameDialog renameDialog;
    /**
     * Holds the name from the rename view's tag when it differs from the current one; the rename
     * ok branch later applies it to backupsData.
     */
    private String newName;
    /**
     * Holds the last non-empty directory name reported by progress, and is shown in the hint when
     * state 22 arrives.
     */
    private String dirName;
    /**
     * Set by eventRenameMessage; showRenameDialog shows nothing while it is null.
     */
    private BackupsData backupsData;
    private Dialog stopDialog;
    /**
     * Guards the what 2 branch so a second end message neither reports the error again nor calls
     * dismiss again.
     */
    private boolean dismissing;
    /**
     * Guards the finish click so showRecoveryDialog, dismissBackupsSelectDialog and dismiss run at
     * most once.
     */
    private boolean stopHandled;
    private boolean stopRequested;

    /**
     * Built without an explicit Looper, so it is bound to the Looper of the thread that constructs
     * the dialog, and all three message kinds run there.
     */
    private Handler handler = new Handler(new StartBackupsHandler(this));

    public static StartBackupsDialog newInstance() {
        return new StartBackupsDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the base class returns a view, it is returned as is; the view fields and listener
        // are only bound when this method inflates the layout itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_start_backups, container, false);
            progressText = rootView.findViewById(ResourceIds.Ids.tv_backups_txt_progressBar);
            progressBar = rootView.findViewById(ResourceIds.Ids.backups_progressBar);
            titleState = rootView.findViewById(ResourceIds.Ids.tv_backups_txt_title_state);
            stopButton = rootView.findViewById(ResourceIds.Ids.but_backups_stop);
            sizeText = rootView.findViewById(ResourceIds.Ids.tv_backups_txt_size);
            titleHint = rootView.findViewById(ResourceIds.Ids.tv_backups_txt_title_hint);

            stopButton.setOnClickListener(this);
            // The computed progress is a percentage, so the bar's range is 0 to 100.
            progressBar.setMax(100);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts a BackupsResult with cached false when the activity is created; the stop
        // confirmation later posts one with cached true.
        BackupsResult result = new BackupsResult();
        result.setCached(false);
        EventBus.getDefault().post(result);
    }

    @Override
    public void handleRunProgress(BackupsProgress arg) {
        super.handleRunProgress(arg);
        if (isUnavailable()) {
            return;
        }
        // Only type 1 events are forwarded, and they go through the handler so the views are
        // touched on its thread.
        if (arg.getType() == 1) { //进度回调
            Message message = new Message();
            message.what = 1;
            message.obj = arg;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the handler's thread. what 1 is a progress update, 2 ends the dialog after an end
     * state, and 3 opens the rename dialog. The return value is always false. A message still
     * queued when the dialog has been closed is dropped.
     */
    boolean handleBackupMessage(Message msg) {
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {
            case 1:
                if (null == msg.obj) {
                    return false;
                }
                BackupsProgress backupsProgress = (BackupsProgress) msg.obj;
                RecoveryLog.log(TAG, "BackupsService ........." + backupsProgress.getProgressValue());
                // The long value is narrowed to int by the cast, and progressValue stays 0 if
                // reading it throws.
                int progressValue = 0;
                try {
                    progressValue = (int) (backupsProgress.getProgressValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int progress;
                // Phase 34 fills the first half of the bar and any other phase fills the second
                // half, capped at 100. Example: a value of 60 gives 30 in phase 34 and 50 + 30 =
                // 80 otherwise, while 120 outside phase 34 gives 110, which is clamped to 100.
                if (backupsProgress.getPhase() == 34) {
                    progress = progressValue / 2;
                } else {
                    progress = 50 + (progressValue / 2);
                    progress = Math.min(progress, 100);
                }
                // An empty name keeps the previous dirName, so the hint keeps showing the last
                // known name.
                if (!TextUtils.isEmpty(backupsProgress.getDirName())) {
                    dirName = backupsProgress.getDirName();
                }
                // Besides returning the label, getStateText may set finished, restyle the stop
                // button and queue what 2.
                titleState.setText(getStateText(backupsProgress.getState()));
                progressText.setText(progress + "%");
                progressBar.setProgress(progress);
                sizeText.setText(BackupStorageUtils.formatSize(backupsProgress.getTotalSize()));
                break;
            case 2:   //完成
                if(!dismissing){
                    dismissing = true;
                    // finished is set here as well, so a click that lands before dismiss completes
                    // takes the finish path.
                    finished=true;
                    RecoveryManager.getInstance().showBackupsError();
                    dismiss();
                }
                break;
            case 3: //重命名回调
                showRenameDialog();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the label for a state code: 22, 24, 25, 32 and 33 each have their own string, and
     * any other code falls back to a default. State 22 also fills the hint with the service
     * progress value and dirName and records a count through UserBehaviorUtil.
     */
    private String getStateText(int state) {
        String message;
        switch (state) {
            case 22:
                message = getResources().getString(ResourceIds.StringIds.backups_state_1);
                titleHint.setText(String.format(getString(ResourceIds.StringIds.backups_but_17),
                        String.valueOf(RecoveryManager.getInstance().getServiceProgress()),
                        dirName));
                UserBehaviorUtil.getInstance().BackupsOrRecoverySuccessCount(getContext(),false);
                break;
            case 24:
                message = getResources().getString(ResourceIds.StringIds.backups_state_2);
                break;
            case 32:
                message = getResources().getString(ResourceIds.StringIds.backups_state_4);
                break;
            case 33:
                message = getResources().getString(ResourceIds.StringIds.backups_state_5);
                break;
            case 25:
                message = getResources().getString(ResourceIds.StringIds.backups_state_3);
                break;
            default:
                message = getResources().getString(ResourceIds.StringIds.backups_but_2);
                break;
        }
        // Every state except 23 and 32 counts as ended, so the button becomes a done button and
        // finished is set. State 22 keeps the dialog open, while other end states queue what 2 to
        // close it. Example: state 24 marks finished and queues what 2, state 32 changes only the
        // label, and state 23 gets the default label without ending.
        if (state != 23 && state != 32) {
            finished = true;
            stopButton.setEnabled(true);
            stopButton.setBackgroundResource(ResourceIds.DrawableIds.shape_grey_radius_done);
            stopButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.blue_3));
            stopButton.setText(ResourceIds.StringIds.backups_but_5);
            
            if (state != 22) {
                handler.sendEmptyMessage(2);
            }
        }
        return message;
    }

    private void showStopDialog() {
        if (isUnavailable()) {
            return;
        }
        // Built once with this fragment passed in and reused on later requests.
        if (null == stopDialog) {
            stopDialog = new RecoveryStopDialog(getContext(), this);
        }
        stopDialog.show();
    }

    /**
     * 显示重命名对话框
     */
    private void showRenameDialog() {
        if (isUnavailable()) {
            return;
        }
        if (null == renameDialog) {
            renameDialog = new RenameDialog(getContext(), this, true);
        }
        // The rename dialog is only shown once rename data has arrived, and its field is filled
        // with the current directory name.
        if (null != backupsData) {
            renameDialog.show();
            renameDialog.setNameText(backupsData.getDirName());
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (isUnavailable()) {
            return;
        }
        // The view's tag is read as the new name, and a null tag becomes the text "null". A
        // changed name is copied into a new BackupsData that keeps the old name as lastDirName and
        // goes to startBackupTask, while an unchanged name only closes the rename dialog.
        if (v.getId() == ResourceIds.Ids.dialog_recovery_rename_no) { //取消
            String str = String.valueOf(v.getTag());
            if (!backupsData.getDirName().equals(str)) {
                BackupsData data = new BackupsData();
                data.setLastDirName(backupsData.getDirName());
                data.setDirPath(backupsData.getDirPath());
                data.setDateDir(backupsData.getDateDir());
                data.setCountSize(backupsData.getCountSize());
                data.setItems(backupsData.getItems());
                data.setDirName(str);
                // ownerId takes the service progress value from RecoveryManager.
                data.setOwnerId(RecoveryManager.getInstance().getServiceProgress());
                // Stored so the rename ok branch can apply it to backupsData.
                this.newName = str;
                if (null != renameDialog) {
                    renameDialog.startBackupTask(data, true);
                }
            } else {
                if (null != renameDialog) {
                    renameDialog.dismiss();
                }
            }
        } else if (v.getId() == ResourceIds.Ids.dialog_recovery_rename_ok) {//重命名的流程
            // Applies the stored newName and refreshes the hint; newName stays null until a
            // changed name has passed through the branch above.
            backupsData.setLastDirName(backupsData.getDirName());
            backupsData.setDirName(newName);
            titleHint.setText(String.format(getString(ResourceIds.StringIds.backups_but_17),
                    String.valueOf(RecoveryManager.getInstance().getServiceProgress()),
                    backupsData.getDirName()));

            UserBehaviorUtil.getInstance().BackupsName(true);
        } else if (v.getId() == ResourceIds.Ids.dialog_recovery_stop_ok) {  //停止
            BackupsResult result = new BackupsResult();
            result.setCached(true);
            EventBus.getDefault().post(result);
            // Disables the button so the stop cannot be confirmed twice from it.
            stopButton.setEnabled(false);
            stopRequested = true;
        } else {
            // Once the backup has ended, the button opens the recovery dialog if it is not showing
            // and closes both dialogs. Before that, it asks for stop confirmation.
            if (finished) { //完成
                if (!stopHandled) {
                    stopHandled = true;
                    if (!RecoveryManager.getInstance().isRecoveryDialogShowing()) {
                        RecoveryManager.getInstance().showRecoveryDialog();
                    }
                    RecoveryManager.getInstance().dismissBackupsSelectDialog();
                    dismiss();
                }
            } else { //停止
                showStopDialog();
            }
        }
    }

    /**
     * Runs on an EventBus background thread, so it only stores the data and posts what 3 for the
     * handler thread to show the rename dialog.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void eventRenameMessage(BackupsData data) {
        this.backupsData = data;
        handler.sendEmptyMessage(3);
    }
}
