/*
 * Bridges BackupManager's ResultCallback to a RenameDialog, forwarding every result unchanged to
 * onBackupResult, which posts Integer codes to the dialog's handler.
 */
package com.galtator.recoverylib.widget;

import com.galtator.recoverylib.service.BackupManager;

class RenameResultCallback implements BackupManager.ResultCallback {
    private final RenameDialog dialog;

    public RenameResultCallback(RenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        dialog.onBackupResult(result);
    }
}
