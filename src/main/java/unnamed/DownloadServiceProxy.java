/*
 * Single entry point for download control that forwards every DownloadController call to one
 * delegate. The delegate is chosen once, when the singleton is first built, from DownloadConfig's
 * sameProcess flag: a DirectDownloadService when true, a ProcessDownloadService otherwise. The
 * field is final and the instance is built only once, so changing that flag later does not switch
 * the delegate.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

public class DownloadServiceProxy implements DownloadController {

    /**
     * Holder
     */
    private final static class SingletonHolder {
        private final static DownloadServiceProxy INSTANCE = new DownloadServiceProxy();
    }

    public static DownloadServiceProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the delegate cast to FileDownloadServiceSharedConnection only when it is a
     * DirectDownloadService. In the separate-process mode it returns null, so callers must check
     * for null.
     */
    public static com.liulishuo.filedownloader.services.FDServiceSharedHandler.FileDownloadServiceSharedConnection getDirectService() {
        if (getInstance().delegate instanceof DirectDownloadService)
            return ((com.liulishuo.filedownloader.services.FDServiceSharedHandler.FileDownloadServiceSharedConnection) getInstance().delegate);
        return null;
    }


    /**
     * Fixed for the life of the process; every override below passes its arguments through
     * unchanged and returns the delegate's result.
     */
    private final DownloadController delegate;

    private DownloadServiceProxy() {
        this.delegate = DownloadConfig.getInstance().sameProcess ? new DirectDownloadService() : new ProcessDownloadService();
    }

    @Override
    public boolean startTask(String source, String path, boolean pathAsDirectory, int callbackProgressTimes, int callbackProgressMinInterval, int maxRetryCount, boolean autoRetry, FileDownloadHeader header, boolean startNow) {
        return delegate.startTask(source, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinInterval, maxRetryCount, autoRetry, header, startNow);
    }

    @Override
    public boolean isDownloading(int id) {
        return delegate.isDownloading(id);
    }

    @Override
    public byte getStatus(int id) {
        return delegate.getStatus(id);
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public void bindService(Context context) {
        delegate.bindService(context);
    }

    @Override
    public void setForeground(boolean isForeground) {
        delegate.setForeground(isForeground);
    }

    @Override
    public boolean isIdle(int id) {
        return delegate.isIdle(id);
    }

    @Override
    public boolean isWorking() {
        return delegate.isWorking();
    }


}
