/*
 * Runnable that, when run, hands its stored list to the fragment's removeFiles, so that call
 * happens on whichever thread runs it.
 */
package com.galtator.filedialog.fragment;

import java.util.List;

class ImportRunnable implements Runnable {
    private final MyImportFragment fragment;
    private final List             list;

    public ImportRunnable(MyImportFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.removeFiles(list);
    }
}
