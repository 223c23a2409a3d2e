/*
 * Mutable record of one run's start and end times, label, running and cancelled flags, retry count
 * and id, all defaulting to zero, false or null.
 */
package com.galtator.recoverylib.bean;

/**
 * Plain holder of run flags. endTime, label, running and id have setters only.
 */
public class BackupsFlags {
    /**
     * Both times are plain longs, and no unit or ordering between them is enforced here.
     */
    private long startTime;
    private long endTime;
    private String label;
    private boolean running;
    /**
     * Changed only through its setter; nothing here increments it.
     */
    private int retryCount;
    private boolean cancelled;
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
