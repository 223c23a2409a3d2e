/*
 * Describes one download as a mutable record: source URL, file name, size text, state code,
 * progress and a timestamp, each read and written through a plain getter and setter.
 */
package com.galtator.pro.bean.rom;

public class RomDownloadTask {
    long time;
    String fileName;
    String fileSize;
    String url;
    /**
     * A plain int; nothing here checks it against any set of state codes.
     */
    int downloadState;
    int downloadProgress;

    public RomDownloadTask() {

    }

    /**
     * Sets only the four descriptive fields; time and downloadProgress stay at 0 until their
     * setters are called.
     */
    public RomDownloadTask(String url, String filename, String fileSize, int downloadState) {
        this.url = url;
        this.fileName = filename;
        this.fileSize = fileSize;
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
