/*
 * Handler callback that passes every message on the export polling thread to
 * ImportExportService.handleExportMessage and returns its result.
 */
package com.galtator.filedialog.Service;

import android.os.Handler;
import android.os.Message;

class ExportCallback implements Handler.Callback {

    private final ImportExportService service;

    public ExportCallback(ImportExportService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return service.handleExportMessage(msg);
    }
}
