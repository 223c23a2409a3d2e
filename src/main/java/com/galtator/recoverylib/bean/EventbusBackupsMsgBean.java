/*
 * Bundles restart and stop flags, a size and a list of BackupsBean into one message object; each
 * field is set and read on its own, with no checks.
 */
package com.galtator.recoverylib.bean;

import java.util.List;

public class EventbusBackupsMsgBean {
    private boolean isRestart;
    private long backupsSize;
    private boolean isStop;
    /**
     * The list is stored and returned by reference, so sender and reader share one List and see
     * each other's changes.
     */
    private List<BackupsBean> BackupsData;

    public boolean isRestart() {
        return isRestart;
    }

    public void setRestart(boolean restart) {
        isRestart = restart;
    }

    public long getBackupsSize() {
        return backupsSize;
    }

    public void setBackupsSize(long backupsSize) {
        this.backupsSize = backupsSize;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public List<BackupsBean> getBackupsData() {
        return BackupsData;
    }

    public void setBackupsData(List<BackupsBean> backupsData) {
        BackupsData = backupsData;
    }
}
