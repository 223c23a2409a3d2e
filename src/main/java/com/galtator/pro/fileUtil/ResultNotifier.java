package com.galtator.pro.fileUtil;

import com.galtator.exsocket.ResultParcel;

/**
 * Runs owner.handleMediaFiles with the parcel captured at creation, for posting to another thread.
 */
class ResultNotifier implements Runnable {
    private final VmFileTransferManager owner;
    private final ResultParcel parcel;

    public ResultNotifier(VmFileTransferManager vmFileTransferManager, ResultParcel resultParcel) {
        owner = vmFileTransferManager;
        parcel = resultParcel;
    }

    @Override
    public void run() {
        owner.handleMediaFiles(parcel);
    }
}
