/*
 * Mutable cache record for a paged backup listing: a page number, loaded and finished flags, an
 * item count, and a map from string keys to AppRestoreEntry values. Every field except page has a
 * getter and a setter, while page can only be set. No accessor checks or copies its argument, so
 * the map is shared with whoever passes it in.
 */
package com.galtator.recoverylib.bean;

import java.util.Map;

import unnamed.AppRestoreEntry;

/**
 * 备份列表缓存数据
 */
public class BackupIndex {

    private int page;
    private boolean loaded;
    private boolean finished;
    private int count;
    private Map<String, AppRestoreEntry> backupsMap;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Map<String, AppRestoreEntry> getBackupsMap() {
        return backupsMap;
    }

    public void setBackupsMap(Map<String, AppRestoreEntry> backupsMap) {
        this.backupsMap = backupsMap;
    }
}
