package com.galtator.api.callback;

import android.os.Bundle;

/**
 * 如果需要获得进度，请实现该接口中的方法；
 */
public interface ProcedureObserver {

    /**
     * 流程开始时回调该方法
     */
    void onPreProcedure();

    /**
     * 流程完成时回调该方法
     *
     * @param errorCode
     */
    void onProcedureComplete(int errorCode);

    /**
     * 流程进度回调
     *
     * @param errorCode
     * @param errorMsg
     * @param extraInfo 附加信息
     */
    void onProcedureProgress(int errorCode, int errorMsg, Bundle extraInfo);
}
