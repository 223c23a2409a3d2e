/*
 * Mutable holder for a file's path, its name and a file count, set and read through plain
 * accessors. Unset strings stay null and the count stays zero.
 */
package com.galtator.recoverylib.bean;

public class BackupsFileInfo {
    private String filePath;//路径
    private String fileName;//名称
    private int countFile;//文件个数

    public int getCountFile() {
        return countFile;
    }

    public void setCountFile(int countFile) {
        this.countFile = countFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
