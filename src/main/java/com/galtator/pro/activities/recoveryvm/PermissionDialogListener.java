/*
 * Handles the storage-permission dialog's positive button by passing the dialog to
 * RecoveryVmActivity.requestStoragePermission, which asks again or opens settings and then
 * dismisses it.
 */
package com.galtator.pro.activities.recoveryvm;

import com.galtator.commonuilibrary.BaseDialog;

class PermissionDialogListener implements BaseDialog.PositiveListener {
    private final RecoveryVmActivity activity;

    public PermissionDialogListener(RecoveryVmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(BaseDialog baseDialog) {
        activity.requestStoragePermission(baseDialog);
    }
}
