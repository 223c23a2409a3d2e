/*
 * Updates an item with a size, reports whether selecting is active, sets a mode.
 */
package com.galtator.filedialog.listener;

// 选择控制器
public interface SelectionController {

    void updateItem(Object item, int itemSize);

    boolean isSelecting();

    void setMode(int mode);
}
