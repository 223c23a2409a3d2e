package com.galtator.filedialog.listener;

/**
 * 文件管理对话框 ->文件选择回调
 **/
public interface SelectionBackListener {

    /**
     * 判断是否超过达最大添加数量 限制
     */
    boolean isAddSelectFile(int maxNumber, Object object);


    /**
     * 判断是否已选择该数据
     */
    boolean isSelectFile(int operate, Object object);


}
