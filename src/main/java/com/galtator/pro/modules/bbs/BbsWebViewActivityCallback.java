/*
 * Forwards the dialog's positive-button click to BbsWebViewActivity.handlePermissionDialog,
 * passing the clicked dialog so the activity decides what confirming does.
 */
package com.galtator.pro.modules.bbs;

import com.galtator.commonuilibrary.BaseDialog;

class BbsWebViewActivityCallback implements BaseDialog.PositiveListener {
    private final BbsWebViewActivity activity;

    public BbsWebViewActivityCallback(BbsWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(BaseDialog dialog) {
        activity.handlePermissionDialog(dialog);
    }

}
