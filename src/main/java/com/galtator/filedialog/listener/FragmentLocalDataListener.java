/*
 * Requests local file list data, either for a page type or for a given directory under that type.
 */
package com.galtator.filedialog.listener;

/**
 * 本地文件界面数据监听
 **/
public interface FragmentLocalDataListener {

    /**
     * Requests the list for a type without naming a directory.
     */
    void sendLocalData(int type);

    /**
     * 请求对应磁盘路径文件 列表数据
     */
    void sendLocalDataDir(int type, String dir);

}
