/*
 * Contract for a download service. Callers start a task from a source to a target with notice,
 * progress callback, retry, redownload, header and Wi-Fi options, manage the service connection
 * and foreground state, and query work or status by task id.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

public interface DownloadController {
	boolean startTask(String source,
					  String target,
					  boolean finishedNotice,
					  int callbackProgressCount,
					  int callbackProgressInterval,
					  int maxRetryCount,
					  boolean forceRedownload,
					  FileDownloadHeader customHeaders,
					  boolean isWifiRequired);

    boolean isConnected();

    void bindService(Context context);

    void setForeground(boolean isForeground);

    boolean isIdle(int id);

    boolean isDownloading(int id);

    boolean isWorking();

    byte getStatus(int id);
}
