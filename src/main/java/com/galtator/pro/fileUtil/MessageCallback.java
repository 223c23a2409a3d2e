package com.galtator.pro.fileUtil;

import android.os.Handler;
import android.os.Message;

/**
 * Sends every Handler message to owner.handleWorkMessage and returns its handled flag.
 */
class MessageCallback implements Handler.Callback {
    private final VmFileTransferManager owner;

    public MessageCallback(VmFileTransferManager vmFileTransferManager) {
        owner = vmFileTransferManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return owner.handleWorkMessage(msg);
    }
}
