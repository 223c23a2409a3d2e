package com.galtator.filedialog.listener;

import com.galtator.filedialog.bean.ImprotBean;

/**
 * 返回 item点击监听
 **/
public interface RecordItemViewListener {

    //点击item
    void clickItem(ImprotBean improtBean);

    //item 选择
    boolean isAddSelectFile(boolean isAddFile, boolean isImport, long fileSize, Object object);

}
