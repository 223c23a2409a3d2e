/*
 * Records one file's name, source and VMOS paths, a numeric state code, a progress counter, stop,
 * dir and import flags and an Android version code in one mutable object; no field is derived from
 * another and no setter checks its input.
 */
package com.galtator.recoverylib.bean;

public class FileState {
    /**
     * An unset db_id reads 0, which looks the same as an assigned id of 0.
     */
    private long db_id;
    private String name;
    private String path;
    /**
     * codeState is a bare int with no enum or range here; its meaning is fixed only by the code
     * that sets and reads it.
     */
    private int codeState;
    private long fileProgress;
    private String vmosPath;
    private boolean isStop;
    private boolean isDir;
    private boolean isImport;
    private int ANDROID_VER_CODE;

    public int getANDROID_VER_CODE() {
        return ANDROID_VER_CODE;
    }

    public void setANDROID_VER_CODE(int ANDROID_VER_CODE) {
        this.ANDROID_VER_CODE = ANDROID_VER_CODE;
    }

    public boolean isImport() {
        return isImport;
    }

    /**
     * The parameter is anImport because import is a Java keyword; it writes the flag that
     * isImport() returns.
     */
    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public String getVmosPath() {
        return vmosPath;
    }

    public void setVmosPath(String vmosPath) {
        this.vmosPath = vmosPath;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }

    public long getDb_id() {
        return db_id;
    }

    public void setDb_id(long db_id) {
        this.db_id = db_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCodeState() {
        return codeState;
    }

    public void setCodeState(int codeState) {
        this.codeState = codeState;
    }
}
