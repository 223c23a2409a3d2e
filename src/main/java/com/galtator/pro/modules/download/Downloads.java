/*
 * Status groups of a download row as the forum's download list names them; the codes are those of
 * DownloadDatabase.DownloadContract.
 */
package com.galtator.pro.modules.download;

import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;

public class Downloads {
    public static class Status {
        public static boolean isRunning(int status) {
            return DownloadContract.isDownloading(status);
        }

        /** Paused or stopped by an error. */
        public static boolean isStopped(int status) {
            return DownloadContract.isPaused(status) || DownloadContract.isError(status);
        }

        public static boolean isPending(int status) {
            return DownloadContract.isWaiting(status);
        }

        public static boolean isCompleted(int status) {
            return DownloadContract.isCompleted(status);
        }
    }
}
