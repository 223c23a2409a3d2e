/*
 * Bundles a result code and message with a string-keyed map of FileBean entries, plus backup and
 * dir flags and an Android version code, into one mutable object with no logic of its own.
 */
package com.galtator.recoverylib.bean;

import com.galtator.recoverylib.bean.sendfile.FileBean;

import java.util.Map;

public class MessageMapBean {
    private boolean isBackups;
    private boolean isDir;
    private int code;
    private String msg;
    /**
     * The map is held by reference exactly as passed and is null until setData is called, so
     * readers should check it before iterating.
     */
    private Map<String, FileBean> data;
    private int ANDROID_VER_CODE;

    public int getANDROID_VER_CODE() {
        return ANDROID_VER_CODE;
    }

    public void setANDROID_VER_CODE(int ANDROID_VER_CODE) {
        this.ANDROID_VER_CODE = ANDROID_VER_CODE;
    }

    public boolean isBackups() {
        return isBackups;
    }

    public void setBackups(boolean backups) {
        isBackups = backups;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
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
