package com.galtator.recoverylib.service;

import com.galtator.recoverylib.bean.BackupIndex;

/**
 * Runnable wrapper that lets doExport run on another thread with the name, index and path given at
 * construction.
 */
class ArchiveTask implements Runnable {

    private final BackupManager backupManager;
    private final String backupName;
    private final BackupIndex backupRequest;
    private final String backupPath;

    public ArchiveTask(BackupManager backupManager, String backupName, BackupIndex backupRequest, String backupPath) {
        this.backupManager = backupManager;
        this.backupName = backupName;
        this.backupRequest = backupRequest;
        this.backupPath = backupPath;
    }

    @Override
    public void run() {
        this.backupManager.doExport(backupName, backupRequest, backupPath);
    }
}
