/*
 * Passes the result of the refreshBackups call made for a confirmed delete, unchanged, to
 * RecoveryDataDialog.onRecoveryStopped.
 */
package com.galtator.recoverylib.recoveryDialog;

import com.galtator.recoverylib.service.BackupManager;

class RecoveryStopCallback implements BackupManager.ResultCallback{

    private final RecoveryDataDialog dialog;

    public RecoveryStopCallback(RecoveryDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        dialog.onRecoveryStopped(result);
    }
}
