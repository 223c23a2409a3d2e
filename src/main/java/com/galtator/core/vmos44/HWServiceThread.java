package com.galtator.core.vmos44;

import android.content.Context;

/**
 * The thread startHWService starts: it launches the four HW services through StartStep1 off the
 * caller's thread.
 */
class HWServiceThread extends Thread {
    private final Context ctx;
    private final String dataDir;
    private final String romRootDir;

    HWServiceThread(Context ctx, String dataDir, String romRootDir) {
        this.ctx = ctx;
        this.dataDir = dataDir;
        this.romRootDir = romRootDir;
    }

    @Override
    public void run() {
        HWServiceHelper.StartStep1(ctx, dataDir, romRootDir);
    }
}
