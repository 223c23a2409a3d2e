/*
 * Forwards every Handler message to StartRecoveryDialog.handleUiMessage and returns its answer, so
 * progress posted from handleRunProgress is applied on the handler's looper.
 */
package com.galtator.recoverylib.recoveryDialog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

class StartRecoveryCallback implements Handler.Callback {

    private final StartRecoveryDialog dialog;

    public StartRecoveryCallback(StartRecoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        return dialog.handleUiMessage(message);
    }
}
