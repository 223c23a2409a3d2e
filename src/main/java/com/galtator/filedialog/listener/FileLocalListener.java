package com.galtator.filedialog.listener;

/**
 * 文件管理对话框 ->本地文件选择内容回调
 **/
public interface FileLocalListener {

    /**
     * 获取 RecyclerView已选择的数据
     *
     * @param selectDataBean 单个数据
     * @param operate        操作识别
     */
    void localDataBack(Object selectDataBean, int operate);

    /**
     * 底部导航栏->Fragment 的回调，回到第一页
     *
     * @param type 页面位置
     */
    void scrollPage(int type);

    /**
     * 文件选择对话框
     * Activity 监听返回
     *
     * @return false->关闭， true->返回不关闭
     */
    boolean activityonBackPressed();


}
