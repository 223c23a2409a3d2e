/*
 * Runnable that renameBackup starts on its own thread. It forwards the data, the callback-only
 * choice and the callback to doRenameBackup, so the file checks and the callback run off the
 * caller's thread.
 */
package com.galtator.recoverylib.service;

import com.galtator.recoverylib.bean.BackupsData;

class RenameBackupTask implements Runnable {

    private final BackupManager manager;
    private final BackupsData data;
    private final boolean callbackOnly;
    private final BackupManager.ResultCallback callback;

    public RenameBackupTask(BackupManager backupManager, BackupsData data, boolean callbackOnly, BackupManager.ResultCallback callback) {
        this.manager = backupManager;
        this.data = data;
        this.callbackOnly = callbackOnly;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.doRenameBackup(data, callbackOnly, callback);
    }
}
