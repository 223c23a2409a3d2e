/*
 * Plain result record for a backup listing, holding completion and cached flags, a total size and
 * a list of BackupsBean entries, each behind a getter and setter with no checks.
 */
package com.galtator.recoverylib.bean;

import java.util.List;

public class BackupsResult {

    private boolean complete;
    private long totalSize;
    private boolean cached;
    /**
     * Null until setBackups is called; the list is stored and returned by reference, so later
     * changes by the caller show through here.
     */
    private List<BackupsBean> backups;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }


    public List<BackupsBean> getBackups() {
        return backups;
    }

    public void setBackups(List<BackupsBean> backups) {
        this.backups = backups;
    }
}
