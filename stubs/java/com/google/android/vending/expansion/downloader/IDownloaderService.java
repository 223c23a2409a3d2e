/*
 * Stand-in for the Play expansion downloader's service interface, written from the app's one call.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Tells the service where to send state and progress. */
    void onClientUpdated(Messenger clientMessenger);
}
