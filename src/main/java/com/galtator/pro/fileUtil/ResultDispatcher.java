package com.galtator.pro.fileUtil;

import com.galtator.exsocket.ResultParcel;

/**
 * Runs owner.handleImageFiles with the parcel captured at creation, for posting to another thread.
 */
class ResultDispatcher implements Runnable {
    private final VmFileTransferManager owner;
    private final ResultParcel parcel;

    public ResultDispatcher(VmFileTransferManager vmFileTransferManager, ResultParcel resultParcel) {
        owner = vmFileTransferManager;
        parcel = resultParcel;
    }

    @Override
    public void run() {
        owner.handleImageFiles(parcel);
    }
}
