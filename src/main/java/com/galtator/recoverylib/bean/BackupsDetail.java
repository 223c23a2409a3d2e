/*
 * Plain record for one backup: a size, four int fields for image, music, video and app content, a
 * nickname and a date directory. Only dateDir can be read back; the size and the four int fields
 * have setters only, and nickName has no accessor.
 */
package com.galtator.recoverylib.bean;

public class BackupsDetail {

    private long backupsSize;
    /**
     * Stored as an int rather than a boolean, so whatever value the caller passes is kept as
     * given.
     */
    private int isImage;
    private int isMusic;
    private int isVideo;
    private int isApp;
    private String nickName;
    private String dateDir;

    public String getDateDir() {
        return dateDir;
    }

    public void setDateDir(String dateDir) {
        this.dateDir = dateDir;
    }

    public void setBackupsSize(long backupsSize) {
        this.backupsSize = backupsSize;
    }

    public void setIsImage(int isImage) {
        this.isImage = isImage;
    }

    public void setIsMusic(int isMusic) {
        this.isMusic = isMusic;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public void setIsApp(int isApp) {
        this.isApp = isApp;
    }
}
