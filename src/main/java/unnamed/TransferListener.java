/*
 * Base listener for block transfers. Subclasses must handle progress, completion and retry, while
 * start and error have empty defaults that can be overridden when needed. Byte counts are longs,
 * so large transfers fit.
 */
package unnamed;

public abstract class TransferListener extends BaseTransferListener {

    public TransferListener() {
    }

    /**
     * Passes the priority straight to the base listener.
     */
    public TransferListener(int priority) {
        super(priority);
    }

    protected void onBlockStart(Task task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
    }

    protected void onBlockError(Task task, Throwable ex, int retryingTimes, long soFarBytes) {
    }

    protected abstract void onBlockProgress(Task task, long soFarBytes, long totalBytes);

    protected abstract void onBlockComplete(Task task, long soFarBytes, long totalBytes);

    protected abstract void onBlockRetry(Task task, long soFarBytes, long totalBytes);
}
