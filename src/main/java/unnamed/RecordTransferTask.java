package unnamed;

/**
 * One import or export task of the record lists: the record it moves (its id is the record's),
 * where the copy goes (local path, numbered folder) and whether it was cancelled.
 */
public class RecordTransferTask extends FileDialogItem {
    private String localPath;
    private int dirIndex;
    private long taskId;
    private boolean cancelled;
    private boolean enabled;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDirIndex() {
        return dirIndex;
    }

    public void setDirIndex(int dirIndex) {
        this.dirIndex = dirIndex;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCanceled(boolean canceled) {
        setCancelled(canceled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // The task names of the record fields: its group key is the record id, its state the record's
    // status code.
    public void setGroupKey(long groupKey) {
        setFileId(groupKey);
    }

    public int getStatus() {
        return getFileStateCode();
    }

    public int getState() {
        return getFileStateCode();
    }

    public void setState(int state) {
        setFileStateCode(state);
    }

    public long getProgress() {
        return getFileProgress();
    }

    public boolean isDirectory() {
        return getDir() == 1;
    }
}
