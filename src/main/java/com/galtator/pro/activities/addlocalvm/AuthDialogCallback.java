/*
 * Forwards the permission dialog's positive click to AddLocalVmActivity.onPermissionDialogConfirm,
 * which requests permission or opens settings.
 */
package com.galtator.pro.activities.addlocalvm;

import com.galtator.commonuilibrary.BaseDialog;

class AuthDialogCallback implements BaseDialog.PositiveListener {
    private final AddLocalVmActivity activity;

    public AuthDialogCallback(AddLocalVmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(BaseDialog dialog) {
        activity.onPermissionDialogConfirm(dialog);
    }
}
