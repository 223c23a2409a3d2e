/*
 * Runnable that calls FileTransferService.importFiles for one request; startImport submits it to
 * the single import thread for non-folder requests.
 */
package com.galtator.filedialog.Service;

import unnamed.DataRequest;

 class ImportFilesTask implements Runnable {

    private final DataRequest request;
    private final FileTransferService service;

    public ImportFilesTask(FileTransferService service, DataRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        service.importFiles(request);
    }
}
