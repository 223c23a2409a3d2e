/*
 * Holds eight storage path strings: sdcard, storage, backup root, temp, config, data, cache and
 * log. The class has only getters, and no code here assigns the fields.
 */
package com.galtator.recoverylib.bean;

public class BackupsPaths {
    private String sdcardPath;
    private String storagePath;
    private String backupRoot;
    private String tempPath;
    private String configPath;
    private String dataPath;
    private String cachePath;
    private String logPath;

    public String getStoragePath() {
        return this.storagePath;
    }

    public String getBackupRoot() {
        return this.backupRoot;
    }

    public String getSdcardPath() {
        return this.sdcardPath;
    }

    public String getTempPath() {
        return this.tempPath;
    }

    public String getDataPath() {
        return this.dataPath;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public String getConfigPath() {
        return this.configPath;
    }

    public String getCachePath() {
        return this.cachePath;
    }
}
