/*
 * Uncaught-exception handler of a process that runs the VM API: logs the crash under its tag and
 * hands it on to the handler that was installed before it.
 */
package com.galtator.api.error;

import com.galtator.api.util.LogUtils;

public class ProcExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String tag;
    private final Thread.UncaughtExceptionHandler previous;

    public ProcExceptionHandler(String tag) {
        this.tag = tag;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof ProcExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.e(tag + " uncaught exception in " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
