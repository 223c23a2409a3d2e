package unnamed;

/**
 * Listener for tracking the download progress. 
 */
public abstract class DownloadListener {

	public DownloadListener() {

	}

	/**
     * The priority is no longer handled; only a warning is logged.
     */
	public DownloadListener(final int priority) {
		FileDownloadLogger.warn(this, "not handle priority any more");
	}

	/**
     * @return {@code false} by default
     */
	protected boolean isEnabled() {
		// Returns false unless a subclass overrides it.
		return false;
	}

	/**
     *  Init 状态
     */
	protected void onPrepared(final Task task) {

	}

	/**
	 * Optional hook with an empty default, like onPrepared, onDestroy and onWarn. Byte counts are
	 * int, so sizes above 2,147,483,647 don't fit.
	 */
	protected void onResume(final Task task, final String etag, final boolean isContinue, final int sofarBytes,
			final int totalBytes) {

	}

	/**
	 * Declared to throw Throwable, so callers must handle whatever an override raises.
	 */
	protected void onDestroy(final Task task) throws Throwable {

	}

	/**
	 * 任务警告
	 */
	protected void onWarn(final Task task, Throwable throwable, int sofarBytes, int totalBytes) {

	}

	/**
	 * 任务进度
	 */
	protected abstract void onProgress(final Task task, int sofarBytes, int totalBytes);

	/**
	 * 完成
	 */
	protected abstract void onCompleted(final Task task);

	/**
	 * 开始
	 */
	protected abstract void onStarted(final Task task);

	/**
	 * 重试
	 */
	protected abstract void onRetry(final Task task, final int retryingTimes, final int soFarBytes);

	/**
	 * 失败
	 */
	protected abstract void onFailed(final Task task, final Throwable error);

	/**
	 * 连接
	 */
	protected abstract void onConnected(final Task task, final int sofarBytes, final int totalBytes);

}
