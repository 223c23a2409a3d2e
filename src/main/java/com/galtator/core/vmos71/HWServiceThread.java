package com.galtator.core.vmos71;

import android.content.Context;

/**
 * The thread startHWService starts: it launches the four HW services through StartStep1 off the
 * caller's thread.
 */
class HWServiceThread extends Thread {
    private final Context context;
    private final String dataDir;
    private final String romRootDir;
    private final boolean is64bit;

    HWServiceThread(Context context, String dataDir, String romRootDir, boolean is64bit) {
        this.context = context;
        this.dataDir = dataDir;
        this.romRootDir = romRootDir;
        this.is64bit = is64bit;
    }

    @Override
    public void run() {
        HWServiceHelper.StartStep1(context, dataDir, romRootDir, 0, is64bit);
    }
}
