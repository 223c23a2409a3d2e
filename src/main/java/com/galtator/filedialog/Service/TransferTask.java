/*
 * Runnable that hands one DataRequest to its owning FileTransferService's exportFolder on whatever
 * thread runs it.
 */
package com.galtator.filedialog.Service;

import unnamed.DataRequest;

class TransferTask implements Runnable {

    private final DataRequest task;
    private final FileTransferService owner;

    public TransferTask(FileTransferService owner, DataRequest task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.exportFolder(task);
    }
}
