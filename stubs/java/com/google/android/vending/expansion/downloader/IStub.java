/*
 * Stand-in for the Play expansion downloader's client stub, written from the app's calls.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    /** connect: binds to the downloader service */
    void ॱ(Context context);

    /** disconnect: unbinds from it */
    void ˋ(Context context);
}
