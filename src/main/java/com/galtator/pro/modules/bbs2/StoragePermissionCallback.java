/*
 * Passes the permission dialog's positive click to BbsLinkWebViewActivity.onAuthorizeClicked,
 * which requests storage access and dismisses the dialog.
 */
package com.galtator.pro.modules.bbs2;

import com.galtator.commonuilibrary.BaseDialog;

class StoragePermissionCallback implements BaseDialog.PositiveListener {
    private final BbsLinkWebViewActivity activity;

    public StoragePermissionCallback(BbsLinkWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(BaseDialog dialog) {
        this.activity.onAuthorizeClicked(dialog);
    }
}
