/*
 * Turns TaskListener events into calls on the ProgressCallback that a subclass returns from
 * getCallback. Download progress, completion, resume and error pass on with the same task and
 * numbers. Connection and start events go nowhere. getCallback is called again for each forwarded
 * event, so it must return a non-null callback whenever such an event can arrive.
 */
package unnamed;

public abstract class ProgressAdapter extends TaskListener {

    abstract ProgressCallback getCallback();

    public interface ProgressCallback {

        void onComplete(Task downloadItem);

        void onProgress(Task downloadItem, int progress, int total);

        void onError(Task downloadItem, Throwable e);

        void onResume(Task downloadItem, int progress, int total);

    }

    @Override
    protected void onConnected(Task task, int progress, int total) {

    }

    @Override
    protected void onStart(Task task) {
    }

    @Override
    protected void onDownload(Task task, int progress, int total) {
        getCallback().onProgress(task, progress, total);

    }

    @Override
    protected void onComplete(Task task) {
        getCallback().onComplete(task);
    }

    @Override
    protected void onResume(Task task, int progress, int total) {
        getCallback().onResume(task, progress, total);
    }

    @Override
    protected void onError(Task task, Throwable exception) {
        getCallback().onError(task, exception);
    }
}
