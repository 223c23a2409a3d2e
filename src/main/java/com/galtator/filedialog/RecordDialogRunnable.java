/*
 * Wraps one RecordDialog so that its measureTabs call runs whenever this Runnable is run.
 */
package com.galtator.filedialog;

class RecordDialogRunnable implements Runnable {

    private final RecordDialog dialog;

    public RecordDialogRunnable(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.measureTabs();
    }
}
