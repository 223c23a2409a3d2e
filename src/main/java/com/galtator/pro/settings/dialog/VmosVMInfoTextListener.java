/*
 * Passes EditInputDialog's random-fill request, with its EditText, straight to
 * VmosVMInfoDialog.fillRandomValue.
 */
package com.galtator.pro.settings.dialog;

import android.widget.EditText;

class VmosVMInfoTextListener implements EditInputDialog.RandomFillListener {
    private final VmosVMInfoDialog dialog;

    public VmosVMInfoTextListener(VmosVMInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRandomFill(EditText mac) {
        dialog.fillRandomValue(mac);
    }
}
