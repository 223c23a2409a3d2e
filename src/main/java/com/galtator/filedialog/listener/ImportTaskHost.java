/*
 * Contract for an object hosting an import task: its context, running and finished flags, VM id,
 * task path, list and info, task id, task entries and status updates with an error path and info.
 */
package com.galtator.filedialog.listener;

import android.content.Context;

import java.util.List;

import unnamed.CacheManager;
import unnamed.FilePathConfig;

public interface ImportTaskHost {
    Context getContext();

    void addTaskEntry(String cacheId, int status);

    boolean isRunning();

    boolean isFinished();

    int getVmId();

    void updateTaskStatus(int status, String errorPath, String errorInfo);

    String getTaskPath();

    void setTaskList(List<CacheManager.AppItem> taskList);

    void setTaskPath(String taskPath);

    FilePathConfig getTaskInfo();

    String getTaskId();
}
