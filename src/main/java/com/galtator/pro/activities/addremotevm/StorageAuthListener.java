/*
 * Passes the storage permission dialog's positive click to the activity's handleStorageAuth, which
 * requests the permission or opens settings and then dismisses the dialog.
 */
package com.galtator.pro.activities.addremotevm;

import com.galtator.commonuilibrary.BaseDialog;

class StorageAuthListener implements BaseDialog.PositiveListener {

    private final AddRemoteVmActivity activity;

    public StorageAuthListener(AddRemoteVmActivity vmActivity) {
        this.activity = vmActivity;
    }

    @Override
    public void onPositiveClick(BaseDialog dialog) {
        activity.handleStorageAuth(dialog);
    }
}
