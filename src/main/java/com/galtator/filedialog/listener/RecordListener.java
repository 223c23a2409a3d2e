package com.galtator.filedialog.listener;

import unnamed.FileItem;

// 分组和组的回调监听器
public interface RecordListener {
    //文件或文件夹导入和导出记录被点击
    void onRecordClick(FileItem item);

    //文件或文件夹导入和导出记录被选择
    boolean onRecordSelect(boolean selected, boolean changeSelect, long ver, Object tag);
}
