/*
 * Holds a file id, name, int state, progress and stop and dir flags, a smaller per-file record
 * than FileState, with nothing beyond getters and setters.
 */
package com.galtator.recoverylib.bean;

public class FileStateSelect {
    private long fileID;
    private String fileName;
    /**
     * This int field shares its name with the FileState class in the same package; in expressions
     * inside this class the name resolves to the field, so using the class here would need its
     * full name.
     */
    private int FileState;
    private long fileProgress;
    private boolean isStop;
    private boolean isDir;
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
