/*
 * Lets the selection UI read the selected-file data, add to it and mark entries for removal.
 */
package com.galtator.filedialog.listener;

/**
 * 文件管理对话框 ->文件选择 时数据监听
 **/
public interface SelectionFileListener {
    /**
     * 获取已添加数据
     */
    Object getFileList();

    /**
     * 添加已选择数据
     */
    void addFileList(Object object);


    /**
     * 设置需要删除的数据
     */
    void setFileList(Object object);


    /**
     * Takes no arguments, so the implementer reloads from its own state.
     */
    void refreshData();


}
