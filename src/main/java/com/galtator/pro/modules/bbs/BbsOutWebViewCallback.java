/*
 * Forwards the dialog's positive-button click to BbsOutWebViewActivity.handlePermissionDialog,
 * passing the clicked dialog so the activity decides what confirming does.
 */
package com.galtator.pro.modules.bbs;

import com.galtator.commonuilibrary.BaseDialog;

class BbsOutWebViewCallback implements BaseDialog.PositiveListener {
    private final BbsOutWebViewActivity activity;

    public BbsOutWebViewCallback(BbsOutWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(BaseDialog dialog) {
        activity.handlePermissionDialog(dialog);
    }

}
