/*
 * Runnable that queryBackupsDir starts on its own thread. It calls the static scanBackupsDir, so
 * the directory scan and the callback both run on that thread.
 */
package com.galtator.recoverylib.service;

class ScanBackupsDirTask implements Runnable {

    private final String path;
    private final BackupManager.ResultCallback callback;

    public ScanBackupsDirTask(String path, BackupManager.ResultCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        BackupManager.scanBackupsDir(path, callback);
    }
}
