/*
 * Forwards every Handler message to the held BackupsSelectDialog's handleMessage and returns its
 * result as the consumed flag.
 */
package com.galtator.recoverylib.backupsDialog;

import android.os.Handler;
import android.os.Message;

class SelectDialogHandler implements Handler.Callback {
    private final BackupsSelectDialog dialog;

    public SelectDialogHandler(BackupsSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return dialog.handleMessage(msg);
    }
}
