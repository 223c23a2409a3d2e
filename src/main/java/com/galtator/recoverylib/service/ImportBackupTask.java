/*
 * Runnable that importBackups submits to the import executor. Running it calls doImport with the
 * stored root and request on that single worker thread.
 */
package com.galtator.recoverylib.service;

import com.galtator.recoverylib.bean.BackupIndex;

/**
 * 导入
 */
class ImportBackupTask implements Runnable {

    private final BackupManager manager;
    private final String path;
    private final BackupIndex request;

    public ImportBackupTask(BackupManager backupManager, String path, BackupIndex request) {
        this.manager = backupManager;
        this.path = path;
        this.request = request;
    }

    @Override
    public void run() {
        manager.doImport(path, request);
    }
}
