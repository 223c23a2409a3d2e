/*
 * Holds a result code and message text, a map from String keys to FileBean, flags for folder and
 * backup, a DBdate value and an Android version code. Each field is plain storage with no checks.
 * The map is stored and returned as the same object, so a change made through getData also shows
 * in this bean.
 */
package com.galtator.filedialog.bean;

import java.util.Map;

public class MessageMapBean {

    private int code;
    private String msg;
    /**
     * Stays null until setData is called.
     */
    private Map<String, FileBean> data;

    private boolean isDir;

    private long DBdate;

    private int ANDROID_VER_CODE;

    public int getANDROID_VER_CODE() {
        return ANDROID_VER_CODE;
    }

    public void setANDROID_VER_CODE(int ANDROID_VER_CODE) {
        this.ANDROID_VER_CODE = ANDROID_VER_CODE;
    }

    public long getDBdate() {
        return DBdate;
    }

    public void setDBdate(long DBdate) {
        this.DBdate = DBdate;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    private boolean isBackups;

    public boolean isBackups() {
        return isBackups;
    }

    public void setBackups(boolean backups) {
        isBackups = backups;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, FileBean> getData() {
        return data;
    }

    public void setData(Map<String, FileBean> data) {
        this.data = data;
    }
}
