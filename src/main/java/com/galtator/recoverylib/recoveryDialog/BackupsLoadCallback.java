/*
 * Adapts BackupManager's result callback to RecoveryDataDialog by handing each result unchanged to
 * onBackupsLoaded.
 */
package com.galtator.recoverylib.recoveryDialog;

import com.galtator.recoverylib.service.BackupManager;

class BackupsLoadCallback implements BackupManager.ResultCallback{

    private final RecoveryDataDialog dialog;

    public BackupsLoadCallback(RecoveryDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        dialog.onBackupsLoaded(result);
    }
}
