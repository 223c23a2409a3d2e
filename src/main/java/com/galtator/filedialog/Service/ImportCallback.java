/*
 * Handler callback that passes every message on the import polling thread to
 * ImportExportService.handleImportMessage and returns its result.
 */
package com.galtator.filedialog.Service;

import android.os.Handler;
import android.os.Message;

class ImportCallback implements Handler.Callback {

    private final ImportExportService service;

    public ImportCallback(ImportExportService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return service.handleImportMessage(msg);
    }
}
