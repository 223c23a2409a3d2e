package unnamed;

import java.util.Map;

/**
 * Event carrying one sync pass of tasks keyed by task id. flag is true for the downloading queue
 * and false for the waiting queue.
 */
public class TaskMapEvent {

    private boolean flag;
    private Map<Long, ExportItem2> tasks;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Map<Long, ExportItem2> getTasks() {
        return tasks;
    }

    public void setTasks(Map<Long, ExportItem2> tasks) {
        this.tasks = tasks;
    }
}
