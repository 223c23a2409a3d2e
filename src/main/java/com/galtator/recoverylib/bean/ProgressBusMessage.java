/*
 * Carries progress and size counters, three int codes, a backups dir and an app name in one
 * mutable object with plain getters and setters and no checks.
 */
package com.galtator.recoverylib.bean;

public class ProgressBusMessage {
    private long progress;
    private long backupsSize;
    private int fileState;
    private int state;
    /**
     * messageType, state and fileState are separate untyped ints; nothing here ties their values
     * together or limits their range, so senders and readers must agree on them.
     */
    private int messageType;
    /**
     * Field and accessors keep the spelling bakckups, so any lookup by name must match it.
     */
    private String bakckupsDir;
    private String recoveryAppName;

    public String getBakckupsDir() {
        return bakckupsDir;
    }

    public void setBakckupsDir(String bakckupsDir) {
        this.bakckupsDir = bakckupsDir;
    }

    public long getBackupsSize() {
        return backupsSize;
    }

    public void setBackupsSize(long backupsSize) {
        this.backupsSize = backupsSize;
    }

    public String getRecoveryAppName() {
        return recoveryAppName;
    }

    public void setRecoveryAppName(String recoveryAppName) {
        this.recoveryAppName = recoveryAppName;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
