/*
 * Turns each progress callback into a Bundle with the keys "progress" and "state" and passes it to
 * onNotifyAllSubscriptions. The start report carries progress 0 with state 1000. Completion
 * reports the error code as progress with state 1002.
 */
package com.galtator.api.callback;

import android.os.Bundle;

/**
 * 默认实现版本的进度条
 * <p>
 * 进度与状态通过 {@link #onNotifyAllSubscriptions(Bundle)} 发出；
 */
public abstract class DefaultProcedureObserver implements ProcedureObserver {

    @Override
    public void onPreProcedure() {
        onProcedureProgress(0, 1000, null);
    }

    @Override
    public void onProcedureComplete(int errorCode) {
        onProcedureProgress(errorCode, 1002, null);
    }

    @Override
    public void onProcedureProgress(int progress, int step, Bundle extraInfo) {
        Bundle result = new Bundle();
        result.putInt("progress", progress);
        result.putInt("state", step);
        if (extraInfo != null) {
            // Extra entries are copied last, so an extra "progress" or "state" key replaces the
            // standard value.
            result.putAll(extraInfo);
        }
        onNotifyAllSubscriptions(result);
    }

    /**
     * 传回回调的内容；
     *
     * @param result 含有键值 "progress" 与 "state"，以及附加信息
     */
    public abstract void onNotifyAllSubscriptions(Bundle result);
}
