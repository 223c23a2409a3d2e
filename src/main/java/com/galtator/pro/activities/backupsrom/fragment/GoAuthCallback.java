/*
 * Forwards the permission dialog's positive click to openAppSettings and passes the dialog there
 * so it can be dismissed.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import com.galtator.commonuilibrary.BaseDialog;

class GoAuthCallback implements BaseDialog.PositiveListener {
    private final BaseBackupsRomFragment fragment;

    public GoAuthCallback(BaseBackupsRomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(BaseDialog baseDialog) {
        fragment.openAppSettings(baseDialog);
    }
}
