package com.galtator.recoverylib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.recoverylib.backupsDialog.BaseDialogFragment;

/**
 * The first backup and recovery dialog: "New backup" opens the selection of what to back up,
 * "Recover" the list of backups. The other dialogs come back here when they finish.
 */
public class RecoveryDialog extends BaseDialogFragment implements View.OnClickListener {

    public static RecoveryDialog newInstance() {
        return new RecoveryDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recovery_dialog_main, container, false);
        rootView.findViewById(R.id.but_new_backups).setOnClickListener(this);
        rootView.findViewById(R.id.but_recovery).setOnClickListener(this);
        setTitleBar(this, getString(R.string.but_recovery));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_new_backups) {
            RecoveryManagerDialogUtils.getInstance().showBackupsSelectDialog();
        } else if (v.getId() == R.id.but_recovery) {
            RecoveryManagerDialogUtils.getInstance().showRecoveryDataDialog();
        }
        dismiss();
    }
}
