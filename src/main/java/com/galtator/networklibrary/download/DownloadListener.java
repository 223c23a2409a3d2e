/*
 * Adapts FileDownloader's listener callbacks to the smaller OnDownloadListener interface.
 * Progress, completion, pause and error events are passed to whatever getListener returns, and
 * pending and warn are ignored. Subclasses only supply that target.
 */
package com.galtator.networklibrary.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

abstract public class DownloadListener extends FileDownloadListener {
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        getListener().progress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        getListener().complete(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        getListener().pause(task, soFarBytes, totalBytes);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        getListener().error(task, e);
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    /**
     * Called on every forwarded event, so it must return a non-null listener whenever a task using
     * this adapter reports progress, pause, completion or an error.
     */
    abstract DownloadListener.OnDownloadListener getListener();

    public interface OnDownloadListener {
        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void complete(BaseDownloadTask task);

        void pause(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);
    }
}
