/*
 * Holds one backup's settings as plain mutable fields read and written through getters and
 * setters, with no validation and no logic linking the fields to each other.
 */
package com.galtator.recoverylib.bean;

public class BackupsConfigBean {
    private String nickName;
    private String dateDir;
    private long backupsSize;
    /**
     * The four is-flags are ints rather than booleans, so callers choose the encoding; an unset
     * flag reads as 0, and nothing here limits the other values it may take.
     */
    private int isImage;
    private int isMusic;
    private int isVideo;
    private int isApp;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDateDir() {
        return dateDir;
    }

    public void setDateDir(String dateDir) {
        this.dateDir = dateDir;
    }

    public long getBackupsSize() {
        return backupsSize;
    }

    public void setBackupsSize(long backupsSize) {
        this.backupsSize = backupsSize;
    }

    public int getIsImage() {
        return isImage;
    }

    public void setIsImage(int isImage) {
        this.isImage = isImage;
    }

    public int getIsMusic() {
        return isMusic;
    }

    public void setIsMusic(int isMusic) {
        this.isMusic = isMusic;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getIsApp() {
        return isApp;
    }

    public void setIsApp(int isApp) {
        this.isApp = isApp;
    }
}
