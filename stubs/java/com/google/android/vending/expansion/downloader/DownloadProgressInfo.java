/*
 * Stand-in for the Play expansion downloader's progress record, written from the app's reads.
 */
package com.google.android.vending.expansion.downloader;

import java.io.Serializable;

public class DownloadProgressInfo implements Serializable {
    /** overall total bytes */
    public long ˏ;
    /** overall bytes done */
    public long ॱ;
    /** time remaining, ms */
    public long ˋ;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining,
            float currentSpeed) {
        ˏ = overallTotal;
        ॱ = overallProgress;
        ˋ = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
