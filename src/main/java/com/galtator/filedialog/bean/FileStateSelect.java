/*
 * A lighter row of transfer state: an id, a name, a status code, progress, and stop and directory
 * flags. It does not carry the paths or the import flag that FileState holds.
 */
package com.galtator.filedialog.bean;

public class FileStateSelect {
    private long fileID;
    private boolean isStop;
    private boolean isDir;
    private String fileName;
    /**
     * This int field shares its name with the FileState class in this package. In expressions the
     * name resolves to the field, because Java lets variables take precedence over types.
     */
    private int FileState;
    private long fileProgress;

    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileState() {
        return FileState;
    }

    public void setFileState(int fileState) {
        FileState = fileState;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }

}
