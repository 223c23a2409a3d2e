/*
 * Declares the read side of a task (progress, size, state, error, result, flags) plus two setters
 * that return the task for chaining. It also nests listener, session, handler and counter
 * interfaces.
 */
package unnamed;

public interface Task {

    int getCompleted();

    Throwable getError();

    String getExt();

    boolean isHidden();

    String getName();

    Object getResult();

    int getRetryCount();

    boolean isFinished();

    int getCurrentIndex();

    /**
     * State is exposed as a Counter, whose count() supplies the value.
     */
    Counter getState();

    /**
     * Returns a Task, so calls can be chained, as with setLabel.
     */
    Task setCallback(Callback callback);

    long getSize();

    int getCount();

    boolean isRunning();

    String getPath();

    boolean isPaused();

    int getType();

    int getPriority();

    String getUrl();

    Task setLabel(String label);

    boolean isEnabled();

    Callback getCallback();

    boolean isReady();

    byte getKind();

    boolean isCreated();

    long getCreated();

    int getFlags();

    int getId();

    /**
     * Three no-argument callbacks marking start, progress and finish.
     */
    interface ProgressListener {

        void onFinish();

        void onProgress();

        void onStart();

    }

    interface Session {
        /**
         * The session's channel is a DownloadTask.SnapshotHandler; the session also gives the
         * parent task and controls pause, start, stop and reset.
         */
        DownloadTask.SnapshotHandler getChannel();

        boolean hasFlag(int flag);

        Task getParent();

        int getLevel();

        boolean isCancelled();

        boolean accepts(Callback callback);

        boolean isClosed();

        void pause();

        void reset();

        void start();

        void stop();

        Object getResult();

        boolean isLocked();
    }

    interface TaskHandler {
        void handle(Task task);
    }

    interface Counter {
        int count();
    }
}
