/*
 * Forwards a confirmed text entry from EditInputDialog to VmosVMInfoDialog.applyInput, together
 * with the view captured when this listener was created.
 */
package com.galtator.pro.settings.dialog;

import android.view.View;

class VmosVMInfoResultListener implements EditInputDialog.InputConfirmListener {
    private final VmosVMInfoDialog dialog;
    private final View view;

    public VmosVMInfoResultListener(VmosVMInfoDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onConfirm(String result) {
        dialog.applyInput(view, result);
    }
}
