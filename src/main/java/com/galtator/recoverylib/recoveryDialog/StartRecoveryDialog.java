/*
 * Shows the progress of a running restore and then its outcome. handleRunProgress, overriding the
 * base dialog's hook, forwards progress of type 2 as message 1 to a Handler. That Handler's
 * StartRecoveryCallback calls handleUiMessage to update the size, state text, percent and circular
 * bar. Once the state is no longer 23, updateStateText picks a final text, shows the done button
 * and for states 21 and 22 sets canStop. The done button then either closes all dialogs and
 * cancels the service task, or returns to the backup list.
 */
package com.galtator.recoverylib.recoveryDialog;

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
import com.galtator.recoverylib.backupsDialog.BaseDialogFragment;
import com.galtator.recoverylib.bean.BackupsDataHolder;
import com.galtator.recoverylib.bean.BackupsProgress;
import com.galtator.recoverylib.widget.AbCircleProgressBar;

import org.greenrobot.eventbus.EventBus;

import com.galtator.recoverylib.utils.UserBehaviorUtil;
import unnamed.BackupStorageUtils;

public class StartRecoveryDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = StartRecoveryDialog.class.getSimpleName();
    private TextView stateText;//进度文字
    private TextView hintText;//提示
    private TextView percentText;
    private TextView doneButton;
    private AbCircleProgressBar progressBar;
    private TextView sizeText;
    private boolean canStop;//是否允许中断恢复
    private boolean doneButtonShown;//恢复结束常驻显示

    /**
     * Created with the fragment, so messages are handled on the looper of the thread that built
     * it.
     */
    private Handler handler = new Handler(new StartRecoveryCallback(this));

    public static StartRecoveryDialog newInstance() {
        return new StartRecoveryDialog();
    }

    /**
     * State 23 means running and shows the phase text plus the current file; any other state shows
     * a final text at 100%. A message still queued when the dialog has been closed is dropped.
     */
    boolean handleUiMessage(@NonNull Message msg) {
        if (!isAdded()) {
            return false;
        }
        switch (msg.what) {
            case 1:
                if (null == msg.obj) {
                    return false;
                }
                BackupsProgress backupsProgress = (BackupsProgress) msg.obj;
                // Stays 0 if reading the value throws; the int cast drops any fraction, e.g. 45.9
                // shows as 45.
                int progress = 0;
                try {
                    progress = (int) backupsProgress.getProgressValue();
                    RecoveryLog.log(TAG, "RecoveryService ........." + String.valueOf(progress));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The total size text is refreshed for every progress message, running or final.
                sizeText.setText(BackupStorageUtils.formatSize(backupsProgress.getTotalSize()));

                if (backupsProgress.getState() == 23) {
                    // The phase text and the current file are joined with no separator; an unknown
                    // phase leaves only the file name.
                    String state = getStateText(backupsProgress.getPhase());
                    state = state + backupsProgress.getCurrentFile();
                    stateText.setText(state);
                    percentText.setText(progress + "%");
                    progressBar.setProgress(progress);
                } else {
                    stateText.setText(updateStateText(backupsProgress.getState()));
                    percentText.setText("100%");
                    progressBar.setProgress(100);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Maps phase codes 34, 35 and 1001 to 1004, in that order, to recovery_state_1 through
     * recovery_state_6; any other code gives an empty string.
     */
    private String getStateText(int type) {
        String message = "";
        switch (type) {
            case 34:
                message = getResources().getString(ResourceIds.StringIds.recovery_state_1);
                break;
            case 35:
                message = getResources().getString(ResourceIds.StringIds.recovery_state_2);
                break;
            case 1001:
                message = getResources().getString(ResourceIds.StringIds.recovery_state_3);
                break;
            case 1002:
                message = getResources().getString(ResourceIds.StringIds.recovery_state_4);
                break;
            case 1003:
                message = getResources().getString(ResourceIds.StringIds.recovery_state_5);
                break;
            case 1004:
                message = getResources().getString(ResourceIds.StringIds.recovery_state_6);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Called only for states other than 23. Besides returning the text, it drives the hint and
     * done button: 21 and 22 show the hint, set canStop and count a success; 24 and 25 hide the
     * hint; any other state gets backups_state_6.
     */
    private String updateStateText(int state) {
        String stateStr="";
        switch (state) {
            case 21:
                stateStr=getResources().getString(ResourceIds.StringIds.recovery_state_8);
                // 继续执行 22 的处理
            case 22:
                // Non-empty only when entering from case 21, so state 21 keeps recovery_state_8
                // and state 22 gets backups_state_7.
                if (TextUtils.isEmpty(stateStr)){
                    stateStr=getResources().getString(ResourceIds.StringIds.backups_state_7);
                }
                if (hintText.getVisibility() != View.VISIBLE) {
                    hintText.setVisibility(View.VISIBLE);
                }
                hintText.setText(ResourceIds.StringIds.backups_but_7);
                hintText.setAlpha(0.7f);
                canStop=true;//允许提前退出
                // Counted on every 21 or 22 message, so repeated final messages are counted again.
                UserBehaviorUtil.getInstance().BackupsOrRecoverySuccessCount(getContext(),true);
                break;
            case 24:
                if (hintText.getVisibility() != View.INVISIBLE) {
                    hintText.setVisibility(View.INVISIBLE);
                }
               stateStr=getResources().getString(ResourceIds.StringIds.backups_state_8);
                break;
            case 25:
                if (hintText.getVisibility() != View.INVISIBLE) {
                    hintText.setVisibility(View.INVISIBLE);
                }
                stateStr=getResources().getString(ResourceIds.StringIds.backups_state_3);
                break;
            default:
                stateStr=getResources().getString(ResourceIds.StringIds.backups_state_6);
                break;
        }
        // Always true, because state 23 never reaches this method, so every final state shows the
        // done button; its text changes to recovery_state_7 only once canStop is set.
        if (state!=23) {
            if (doneButton.getVisibility() != View.VISIBLE) {
                doneButton.setVisibility(View.VISIBLE);
            }
            doneButtonShown=true;
            if (canStop){
                doneButton.setText(ResourceIds.StringIds.recovery_state_7);
            }
        }
        return stateStr;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class may return an already built view; the views are looked up and the click
        // listener set only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_start_recovery, container, false);
            hintText = rootView.findViewById(ResourceIds.Ids.tv_recovery_txt_title_hint);
            percentText = rootView.findViewById(ResourceIds.Ids.tv_recovery_txt_progressBar);
            stateText = rootView.findViewById(ResourceIds.Ids.tv_recovery_txt_title_state);
            progressBar = rootView.findViewById(ResourceIds.Ids.recovery_progressBar);
            // The bar works in percent, matching the 100 set for final states.
            progressBar.setMax(100);
            doneButton = rootView.findViewById(ResourceIds.Ids.but_recovery_done);
            sizeText = rootView.findViewById(ResourceIds.Ids.tv_recovery_txt_size);
            doneButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the holder posted by RecoveryDataSelectDialog, this one carries no data or size,
        // and a new one is posted on every onActivityCreated.
        BackupsDataHolder holder = new BackupsDataHolder();
        EventBus.getDefault().post(holder);
    }


    @Override
    public void handleRunProgress(BackupsProgress backupsProgress) {
        super.handleRunProgress(backupsProgress);
        // Only type 2 progress is shown; other types get only the base class handling above.
        if (backupsProgress.getType() == 2) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = backupsProgress;
            handler.sendMessage(msg);
        }
    }
    @Override
    public void onClick(View v) {
        // Once state 21 or 22 has arrived, the button closes every dialog and cancels the service
        // task. Before that, it reopens the backup list if it is not already showing and closes
        // this dialog.
        if (canStop) {
            RecoveryManager.getInstance().dismissAllDialogs();
            //强制结束服务
            RecoveryManager.getInstance().cancelServiceTask();
        }else{
            if (!RecoveryManager.getInstance().isRecoveryDialogShowing()){
                RecoveryManager.getInstance().showRecoveryDialog();
            }
            dismiss();
        }
    }
}
