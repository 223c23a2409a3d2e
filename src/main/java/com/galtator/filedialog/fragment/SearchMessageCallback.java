/*
 * Handler callback for SearchFragment's worker: every message goes to handleWorkerMessage, so that
 * method runs on the worker looper.
 */
package com.galtator.filedialog.fragment;

import android.os.Handler;
import android.os.Message;

class SearchMessageCallback implements Handler.Callback {

    private final SearchFragment fragment;

    public SearchMessageCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fragment.handleWorkerMessage(msg);
    }
}
