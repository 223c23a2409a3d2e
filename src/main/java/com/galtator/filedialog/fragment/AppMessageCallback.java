/*
 * Handler callback that passes every message to the given AppFragment's handleWorkerMessage and
 * returns that method's result as its own.
 */
package com.galtator.filedialog.fragment;

import android.os.Handler;
import android.os.Message;

class AppMessageCallback implements Handler.Callback {

    private final AppFragment fragment;

    public AppMessageCallback(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fragment.handleWorkerMessage(msg);
    }
}
