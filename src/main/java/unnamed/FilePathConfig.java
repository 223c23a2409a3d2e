package unnamed;

/**
 * Where one VM's files lie for the file dialog: its root folder, the app icon cache, the transfer
 * station inside the VM and on the host, and the backup, OBB and recovery folders.
 */
public class FilePathConfig {
    private String rootPath;
    private String appIconCachePath;
    private String transferPath;
    private String hostTransferPath;
    private String backupPath;
    private String obbPath;
    private String obbTargetPath;
    private String recoveryPath;

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getAppIconCachePath() {
        return appIconCachePath;
    }

    public void setAppIconCachePath(String appIconCachePath) {
        this.appIconCachePath = appIconCachePath;
    }

    public String getTransferPath() {
        return transferPath;
    }

    public void setTransferPath(String transferPath) {
        this.transferPath = transferPath;
    }

    public String getHostTransferPath() {
        return hostTransferPath;
    }

    public void setHostTransferPath(String hostTransferPath) {
        this.hostTransferPath = hostTransferPath;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public String getObbPath() {
        return obbPath;
    }

    public void setObbPath(String obbPath) {
        this.obbPath = obbPath;
    }

    public String getObbTargetPath() {
        return obbTargetPath;
    }

    public void setObbTargetPath(String obbTargetPath) {
        this.obbTargetPath = obbTargetPath;
    }

    public String getRecoveryPath() {
        return recoveryPath;
    }

    public void setRecoveryPath(String recoveryPath) {
        this.recoveryPath = recoveryPath;
    }

    // The dialog's names: record paths are relative to the root; the scans cache icons in the
    // icon cache.
    public String getPath() {
        return rootPath;
    }

    public String getCacheConfig() {
        return appIconCachePath;
    }
}
