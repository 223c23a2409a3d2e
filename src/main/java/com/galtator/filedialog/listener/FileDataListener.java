/*
 * Callback that hands one cached file-data bundle back to whoever asked for it.
 */
package com.galtator.filedialog.listener;

import com.galtator.filedialog.bean.FileCacheDataBean;

/**
 * 文件管理对话框 数据回调
 **/
public interface FileDataListener {
  void DataBack(FileCacheDataBean dataBean);
}
