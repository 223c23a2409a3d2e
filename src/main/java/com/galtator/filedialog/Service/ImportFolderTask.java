/*
 * Runnable that calls FileTransferService.importFolder for one request; startImport submits it to
 * the single import thread when the request is a folder request.
 */
package com.galtator.filedialog.Service;

import unnamed.DataRequest;

 class ImportFolderTask implements Runnable {

    private final DataRequest request;
    private final FileTransferService service;

    public ImportFolderTask(FileTransferService service, DataRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        service.importFolder(request);
    }
}
