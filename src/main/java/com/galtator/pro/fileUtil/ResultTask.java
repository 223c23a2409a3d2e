/*
 * Hands one ResultParcel to VmFileTransferManager.handleAppFiles, so the app-file results are
 * handled on whichever thread runs this Runnable.
 */
package com.galtator.pro.fileUtil;

import com.galtator.exsocket.ResultParcel;

class ResultTask implements Runnable {

    private final VmFileTransferManager listener;
    private final ResultParcel parcel;

    public ResultTask(VmFileTransferManager listener, ResultParcel parcel) {
        this.listener = listener;
        this.parcel = parcel;
    }

    @Override
    public void run() {
        this.listener.handleAppFiles(parcel);
    }
}
