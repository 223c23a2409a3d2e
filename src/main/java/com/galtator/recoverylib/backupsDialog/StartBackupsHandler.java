/*
 * Passes every Handler message to StartBackupsDialog.handleBackupMessage, whose false result
 * leaves the message unconsumed for the Handler.
 */
package com.galtator.recoverylib.backupsDialog;

import android.os.Handler;
import android.os.Message;

class StartBackupsHandler implements Handler.Callback {
    private final StartBackupsDialog dialog;

    public StartBackupsHandler(StartBackupsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return dialog.handleBackupMessage(msg);
    }
}
