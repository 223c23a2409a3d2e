/*
 * Carries one poll result from DownloadSyncManager: a flag that is true for the downloading list
 * and false for the waiting list, and the returned tasks keyed by task id.
 */
package unnamed;

import java.util.Map;

public class TaskMapEvent {

    private boolean flag;
    private Map<Long, RecordTransferTask> tasks;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Map<Long, RecordTransferTask> getTasks() {
        return tasks;
    }

    public void setTasks(Map<Long, RecordTransferTask> tasks) {
        this.tasks = tasks;
    }
}
