/*
 * Runnable that, when run, hands its stored list to the fragment's postFileEvents, so that call
 * happens on whichever thread runs it.
 */
package com.galtator.filedialog.fragment;

import java.util.List;

class ExportRunnable implements Runnable {
    private final MyExportFragment fragment;
    private final List             list;

    public ExportRunnable(MyExportFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.postFileEvents(list);
    }
}
