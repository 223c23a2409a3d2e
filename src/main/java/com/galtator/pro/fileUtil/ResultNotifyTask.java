/*
 * Hands one ResultParcel to VmFileTransferManager.handleSearchResults, so whichever thread runs
 * this Runnable handles the search results.
 */
package com.galtator.pro.fileUtil;

import com.galtator.exsocket.ResultParcel;

class ResultNotifyTask implements Runnable {

    private final VmFileTransferManager listener;
    private final ResultParcel parcel;

    public ResultNotifyTask(VmFileTransferManager listener, ResultParcel response) {
        this.listener = listener;
        this.parcel = response;
    }

    @Override
    public void run() {
        this.listener.handleSearchResults(parcel);
    }
}
