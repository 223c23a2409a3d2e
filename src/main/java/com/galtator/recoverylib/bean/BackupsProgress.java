/*
 * Mutable progress event for a backup run. StartBackupsDialog forwards only type 1 events, splits
 * the bar by phase (34 for the first half), maps state to a label and keeps a non-empty dirName.
 */
package com.galtator.recoverylib.bean;

public class BackupsProgress {
    private String dirName;
    private long totalSize;
    private String currentFile;
    private int phase;
    private int type;
    /**
     * The dialog narrows this to int and halves it into a 0–50 or 50–100 slot, so a value of 100
     * fills its phase.
     */
    private long progressValue;
    /**
     * The dialog treats every state except 23 and 32 as ended.
     */
    private int state;
    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(String currentFile) {
        this.currentFile = currentFile;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(long progressValue) {
        this.progressValue = progressValue;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
