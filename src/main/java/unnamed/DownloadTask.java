/*
 * Status, byte-count and control contract for a single transfer task, plus two nested callback
 * contracts: one that judges MessageSnapshot updates and builds an error snapshot from a
 * Throwable, and one that accepts a TaskListener and receives change notices.
 */
package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public interface DownloadTask extends DownloadInfo.Provider {
    byte getStatus();

    Throwable getError();

    long getSoFarBytes();

    void pause();

    void release();

    boolean isRunning();

    int getTaskId();

    long getTotalBytes();

    boolean isFinished();

    public interface SnapshotHandler {

        TaskMessenger getTaskHandler();

        boolean acceptPending(MessageSnapshot snapshot);

        boolean acceptWarning(MessageSnapshot snapshot);

        boolean acceptCompletion(MessageSnapshot snapshot);

        boolean acceptProgress(MessageSnapshot snapshot);

        MessageSnapshot toErrorSnapshot(Throwable error);
    }
    public interface Observer2 {

        boolean accept(TaskListener listener);

        void onChanged();
    }
}
