package unnamed;

public abstract class TransferListener extends BaseTransferListener {

    public TransferListener() {
    }

    public TransferListener(int i) {
        super(i);
    }

    protected void onBlockStart(Task task, String str, boolean z, long j, long j2) {
    }

    protected void onBlockError(Task task, Throwable th, int i, long j) {
    }

    protected abstract void onBlockProgress(Task task, long j, long j2);

    protected abstract void onBlockComplete(Task task, long j, long j2);

    protected abstract void onBlockRetry(Task task, long j, long j2);
}
