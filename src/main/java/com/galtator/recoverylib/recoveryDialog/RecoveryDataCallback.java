/*
 * Routes every Handler message to RecoveryDataDialog.handleUiMessage and returns its answer;
 * because that is always false, the Handler's own handleMessage also runs.
 */
package com.galtator.recoverylib.recoveryDialog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

class RecoveryDataCallback implements Handler.Callback{

    private final RecoveryDataDialog dialog;

    public RecoveryDataCallback(RecoveryDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        return dialog.handleUiMessage(message);
    }
}
