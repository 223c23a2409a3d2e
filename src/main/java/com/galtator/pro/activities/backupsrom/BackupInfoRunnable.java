/*
 * Runnable that calls the activity's loadRomSize, so startBackup can measure the ROM directory on
 * a separate thread.
 */
package com.galtator.pro.activities.backupsrom;

class BackupInfoRunnable implements Runnable {

    private final BackupsRomActivity activity;

    public BackupInfoRunnable(BackupsRomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadRomSize();
    }
}
