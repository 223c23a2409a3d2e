/*
 * Runnable that refreshBackups starts on its own thread. It passes the list and callback to
 * doRefreshBackups, which deletes the listed backups and, with a callback, rescans.
 */
package com.galtator.recoverylib.service;

import java.util.List;

class RefreshBackupsTask implements Runnable {

    private final BackupManager manager;
    private final List list;
    private final BackupManager.ResultCallback callback;

    public RefreshBackupsTask(BackupManager backupManager, List list, BackupManager.ResultCallback callback) {
        this.manager = backupManager;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.doRefreshBackups(list, callback);
    }
}
