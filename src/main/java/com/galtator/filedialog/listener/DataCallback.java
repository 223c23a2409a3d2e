/*
 * Receives one untyped data object through onData.
 */
package com.galtator.filedialog.listener;

// 数据回调监听器
public interface DataCallback {

    void onData(Object data);
}
