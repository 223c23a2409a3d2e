/*
 * Handler callback that passes every message to the given ImageFragment's handleWorkerMessage and
 * returns that method's result as its own.
 */
package com.galtator.filedialog.fragment;

import android.os.Handler;
import android.os.Message;

class ImageMessageCallback implements Handler.Callback {

    private final ImageFragment fragment;

    public ImageMessageCallback(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fragment.handleWorkerMessage(msg);
    }
}
