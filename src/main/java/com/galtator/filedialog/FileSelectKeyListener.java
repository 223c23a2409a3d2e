/*
 * Passes each key event the dialog receives to FileSelectDialog.handleKey, whose return value
 * decides whether the event is consumed.
 */
package com.galtator.filedialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FileSelectKeyListener implements DialogInterface.OnKeyListener {
    private final FileSelectDialog dialog;

    public FileSelectKeyListener(FileSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return this.dialog.handleKey(dialog, keyCode, event);
    }
}
