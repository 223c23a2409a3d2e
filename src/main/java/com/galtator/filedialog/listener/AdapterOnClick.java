/*
 * Callback for item clicks that passes the clicked object, untyped, to the listener.
 */
package com.galtator.filedialog.listener;

/**
 * 文件管理对话框 自定义监听
 **/
public interface AdapterOnClick {
    void onClick(Object bean);
}
