package com.galtator.pro.fileUtil;

import com.galtator.exsocket.ResultParcel;

/**
 * Runs owner.handleApkFiles with the parcel captured at creation, for posting to another thread.
 */
class ResultPoster implements Runnable {
    private final VmFileTransferManager owner;
    private final ResultParcel parcel;

    public ResultPoster(VmFileTransferManager vmFileTransferManager, ResultParcel resultParcel) {
        owner = vmFileTransferManager;
        parcel = resultParcel;
    }

    @Override
    public void run() {
        owner.handleApkFiles(parcel);
    }
}
