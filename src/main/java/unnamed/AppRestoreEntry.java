package unnamed;

/**
 * One backup folder handed to BackupManager for export or import. The services fill it with
 * setName/setPath/setSize/setExtra; BackupManager reads the name back as its label, the size as
 * the id it keeps the copy state under (the services ask for that state with the same -1), and the
 * extra as the text of the finished-backup marker file.
 */
public class AppRestoreEntry {
    private String name;
    private String path;
    private long size;
    private int type;
    private String extra;

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getId() {
        return size;
    }

    /** 1: a backup to export (BackupsService). */
    public void setType(int type) {
        this.type = type;
    }

    /** 1: a backup to import (RecoveryService). */
    public void setState(int state) {
        this.type = state;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getInfoText() {
        return extra;
    }
}
