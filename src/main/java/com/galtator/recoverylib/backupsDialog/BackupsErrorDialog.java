/*
 * Shows the screen for a failed backup, where each of three buttons closes this dialog after
 * moving the flow elsewhere through RecoveryManager. Restart opens the backup-progress screen and
 * posts a completed BackupsResult on the EventBus. The clean button makes sure the recovery dialog
 * is showing and closes the selection dialog. Back reopens the selection dialog if it is not
 * already showing.
 */
package com.galtator.recoverylib.backupsDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupsResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 备份异常弹框
 */
public class BackupsErrorDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = BackupsErrorDialog.class.getSimpleName();

    public static BackupsErrorDialog newInstance() {
        return new BackupsErrorDialog();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only when the superclass returns none, so the click wiring below
        // runs once per created view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.recovery_activity_backups_error, container, false);
            // An empty title is shown, and title_back gets this listener here as well as on the
            // later line.
            setTitleBar(this,"");
            rootView.findViewById(ResourceIds.Ids.backups_error_celan).setOnClickListener(this);
            rootView.findViewById(ResourceIds.Ids.backups_error_restart).setOnClickListener(this);
            rootView.findViewById(ResourceIds.Ids.title_back).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Ids.backups_error_restart) {
            // The progress screen is opened before the completed result is posted and this dialog
            // closes.
            RecoveryManager.getInstance().showStartBackups();
            BackupsResult result=new BackupsResult();
            result.setComplete(true);
            EventBus.getDefault().post(result);
            dismiss();

        } else if (v.getId() == ResourceIds.Ids.backups_error_celan) {
            // The check keeps a second recovery dialog from being opened on top of one that is
            // already visible.
            if(!RecoveryManager.getInstance().isRecoveryDialogShowing()){
                RecoveryManager.getInstance().showRecoveryDialog();
            }
            RecoveryManager.getInstance().dismissBackupsSelectDialog();
            dismiss();
        }else if(v.getId()==ResourceIds.Ids.title_back){
            // Back returns to category selection only when that dialog is not already on screen,
            // and passes it 1.
            if(!RecoveryManager.getInstance().isBackupsSelectDialogShowing()){
                RecoveryManager.getInstance().showBackupsSelectDialog(1);
            }
            dismiss();
        }
    }
}
