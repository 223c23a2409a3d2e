/*
 * Mutable settings record holding auto-backup and compress flags, an int retention, minimum and
 * maximum sizes, a backup directory and name, a priority and a label. backupName and label can be
 * set but have no getters, so other classes cannot read them back.
 */
package com.galtator.recoverylib.bean;

public class BackupsSettings {
    private boolean autoBackup;
    private boolean compress;
    private int retention;
    /**
     * No check ties minSize to maxSize, and retention and priority are not bounded either.
     */
    private long minSize;
    private long maxSize;
    private String backupDir;
    private String backupName;
    private int priority;
    private String label;

    public int getRetention() {
        return retention;
    }

    public void setRetention(int retention) {
        this.retention = retention;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getMinSize() {
        return minSize;
    }

    public void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public String getBackupDir() {
        return backupDir;
    }

    public void setBackupDir(String backupDir) {
        this.backupDir = backupDir;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
